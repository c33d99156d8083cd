package c;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class c_2 extends c.a_2<Intent, ActivityResult> {
	public static final a_2 a = new a_2(null);

	/**
	 * Returns the given intent unchanged, as it is launched directly.
	 *
	 * @param context application context
	 * @param input   the input supplied when launching this contract
	 * @return intent that will be launched
	 */
	@Override public Intent a(Context context, Intent input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");

		// The caller's intent is launched unchanged; c() wraps the returned code and data as they
		// arrive.
		return input;
	}

	/**
	 * Wraps the result code and data returned by the launched activity.
	 *
	 * @param resultCode the result code from the returned activity
	 * @param intent     the intent returned from the activity
	 * @return the wrapped result
	 */
	@Override public ActivityResult c(int resultCode, Intent intent) {
		return new ActivityResult(resultCode, intent);
	}

	public static final class a_2 {

		private a_2() {
		}

		public a_2(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}
