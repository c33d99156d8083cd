package c;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;


public final class b_2 extends c.a_2<String[], Map<String, Boolean>> {

	public static final a_2 a = new a_2(null);

	@Override public Intent a(Context context, String[] input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");

		return a.a(input);
	}

	@Override public Map<String, Boolean> c(int resultCode, Intent intent) {
		// Any result code other than -1 (RESULT_OK) yields an empty map.
		if (resultCode != -1) {
			return MapsKt.emptyMap();
		}
		if (intent == null) {
			return MapsKt.emptyMap();
		}
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");

		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

		// If either extra array is missing, the result is an empty map.
		if (grantResults == null || permissions == null) {
			return MapsKt.emptyMap();
		}

		// Grant result 0 means granted; the list is zipped with the permissions in order into a
		// map.
		Collection grantState = new ArrayList(grantResults.length);
		for (int grantResult : grantResults) {
			grantState.add(grantResult == 0);
		}

		return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantState));
	}

	@Override public c.a_2.a_3<Map<String, Boolean>> b(Context context, String[] input) {

		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");


		// An empty request is answered at once with an empty map, and nothing is launched.
		if ((input.length == 0 ? 1 : 0) != 0) {
			return new c.a_2.a_3(MapsKt.emptyMap());
		}
		boolean allGranted = true;
		for (String permission : input) {
			// Any permission that is not granted (check result not 0) forces the dialog to launch;
			// the loop stops at the first one.
			if ((ContextCompat.checkSelfPermission(context, permission) == 0 ? 1 : 0) == 0) {
				allGranted = false;
				break;
			}
		}

		if (allGranted) {
			// The map is sized from the input length, with a floor of 16.
			Object linkedHashMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
			for (Object obj : input) {
				Pair pair = TuplesKt.to(obj, Boolean.valueOf(true));
				((Map) linkedHashMap).put(pair.getFirst(), pair.getSecond());
			}

			return new c.a_2.a_3(linkedHashMap);
		}
		// Null means the permission intent from a() must be launched.
		return null;
	}

	public static final class a_2 {

		private a_2() {
		}

		public a_2(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}

		public final Intent a(String[] input) {
			Intrinsics.checkNotNullParameter(input, "input");

			Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);

			Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");

			return putExtra;
		}
	}
}
