/*
 * Sorts surahs by ascending number; Integer.compare avoids the overflow that subtracting two
 * numbers could cause.
 */
package util;

import java.util.Comparator;

import model.Surah;

/**
 * Orders surahs by number.
 */
public class SurahComparator implements Comparator<Surah> {
	@Override
	public int compare(Surah first, Surah second) {
		return Integer.compare(first.getNumber(), second.getNumber());
	}
}
