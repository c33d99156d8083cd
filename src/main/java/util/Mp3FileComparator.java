package util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders verse files by the number in their names ("001000.mp3" before "001001.mp3").
 */
public class Mp3FileComparator implements Comparator<String> {
	@Override
	public int compare(String first, String second) {
		return Long.compare(number(first), number(second));
	}

	private static long number(String path) {
		String digits = new File(path).getName().replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}
}
