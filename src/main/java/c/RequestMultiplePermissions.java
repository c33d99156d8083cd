/*
 * Requests several Android permissions at once and reports, for each permission name, whether it
 * was granted. createIntent hands the names to the Companion, which packs them into a
 * REQUEST_PERMISSIONS action intent under the PERMISSIONS extra. getSynchronousResult answers
 * without any intent when the input is empty or every name is already granted, and returns null
 * otherwise. parseResult reads the names and grant codes back from two extras of the returned
 * intent and pairs them by position.
 */
package c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {

	public static final Companion Companion = new Companion(null);

	@Override public Intent createIntent(Context context, String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");

		return Companion.createIntent(input);
	}

	@Override public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
		// Any result code other than RESULT_OK yields an empty map.
		if (resultCode != Activity.RESULT_OK) {
			return MapsKt.emptyMap();
		}
		if (intent == null) {
			return MapsKt.emptyMap();
		}
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");

		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

		if (grantResults == null || permissions == null) {
			return MapsKt.emptyMap();
		}

		// Each grant result becomes a Boolean, and the list is zipped with the permissions in order
		// into a map.
		List<Boolean> grantState = new ArrayList<>(grantResults.length);
		for (int grantResult : grantResults) {
			grantState.add(grantResult == PackageManager.PERMISSION_GRANTED);
		}

		// zip pairs by position and stops at the shorter list, so 3 names with 2 grant codes give
		// a 2-entry map, and a name repeated in the array keeps the value of its last pair.
		return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantState));
	}

	@Override public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {

		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");


		if (input.length == 0) {
			return new SynchronousResult<>(MapsKt.emptyMap());
		}
		boolean allGranted = true;
		for (String permission : input) {
			// Any permission that is not granted forces the dialog to launch; the loop stops at the
			// first one.
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				break;
			}
		}

		if (allGranted) {
			// The LinkedHashMap keeps the input order. mapCapacity sizes it to hold input.length
			// entries without rehashing, and the floor is 16, so 2 permissions get a capacity of
			// 3, which is raised to 16. A repeated name collapses into one key.
			Map<String, Boolean> grantedMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
			for (String permission : input) {
				grantedMap.put(permission, true);
			}

			return new SynchronousResult<>(grantedMap);
		}
		// Null means the permission intent from createIntent() must be launched.
		return null;
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		public final Intent createIntent(String[] input) {
			Intrinsics.checkNotNullParameter(input, "input");

			// This is the same extra key that parseResult reads the permission names from.
			return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
		}
	}
}
