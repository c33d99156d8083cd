package c;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
	public static final Companion Companion = new Companion(null);

	/**
	 * Returns the given intent unchanged, as it is launched directly.
	 *
	 * @param context application context
	 * @param input   the input supplied when launching this contract
	 * @return intent that will be launched
	 */
	@Override public Intent createIntent(Context context, Intent input) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(input, "input");

		// The caller's intent is launched unchanged; parseResult() wraps the returned code and data as
		// they arrive.
		return input;
	}

	/**
	 * Wraps the result code and data returned by the launched activity.
	 *
	 * @param resultCode the result code from the returned activity
	 * @param intent     the intent returned from the activity
	 * @return the wrapped result
	 */
	@Override public ActivityResult parseResult(int resultCode, Intent intent) {
		return new ActivityResult(resultCode, intent);
	}

	public static final class Companion {

		private Companion() {
		}

		public Companion(DefaultConstructorMarker defaultConstructorMarker) {
			this();
		}
	}
}
