package c;

import android.content.Context;
import android.content.Intent;

import c6.j_2;
import c6.n_2;

import d6.a0_2;
import d6.e_2;
import d6.k_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import n6.i_2;

import q6.d_2;

public final class b_2 extends c.a_2<String[], Map<String, Boolean>> {

	public static final a_2 a = new a_2(null);

	@Override public Intent a(Context context, String[] input) {
		i_2.e(context, "context");
		i_2.e(input, "input");

		return a.a(input);
	}

	@Override public Map<String, Boolean> c(int resultCode, Intent intent) {
		// Any result code other than -1 (RESULT_OK) yields an empty map.
		if (resultCode != -1) {
			return a0_2.d();
		}
		if (intent == null) {
			return a0_2.d();
		}
		String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");

		int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

		// If either extra array is missing, the result is an empty map.
		if (grantResults == null || permissions == null) {
			return a0_2.d();
		}

		// Grant result 0 means granted; the list is zipped with the permissions in order into a
		// map.
		Collection grantState = new ArrayList(grantResults.length);
		for (int grantResult : grantResults) {
			grantState.add(grantResult == 0);
		}

		return a0_2.g(k_2.n(e_2.f(permissions), grantState));
	}

	@Override public c.a_2.a_3<Map<String, Boolean>> b(Context context, String[] input) {

		i_2.e(context, "context");
		i_2.e(input, "input");


		// An empty request is answered at once with an empty map, and nothing is launched.
		if ((input.length == 0 ? 1 : 0) != 0) {
			return new c.a_2.a_3(a0_2.d());
		}
		boolean allGranted = true;
		for (String permission : input) {
			// Any permission that is not granted (check result not 0) forces the dialog to launch;
			// the loop stops at the first one.
			if ((androidx.core.content.a_2.a(context, permission) == 0 ? 1 : 0) == 0) {
				allGranted = false;
				break;
			}
		}

		if (allGranted) {
			// The map is sized from the input length, with a floor of 16.
			Object linkedHashMap = new LinkedHashMap(d_2.a(a0_2.a(input.length), 16));
			for (Object obj : input) {
				j_2 pair = n_2.a(obj, Boolean.valueOf(true));
				((Map) linkedHashMap).put(pair.c(), pair.d());
			}

			return new c.a_2.a_3(linkedHashMap);
		}
		// Null means the permission intent from a() must be launched.
		return null;
	}

	public static final class a_2 {

		private a_2() {
		}

		public a_2(n6.e_2 defaultConstructorMarker) {
			this();
		}

		public final Intent a(String[] input) {
			i_2.e(input, "input");

			Intent putExtra = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);

			i_2.d(putExtra, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");

			return putExtra;
		}
	}
}
