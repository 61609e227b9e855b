/*
 * Stand-in for VK's sign-in screen (the SDK's VKServiceActivity), which needs VK's servers. It
 * plays the screen for one run: it takes the login request that the activity started, makes the
 * stand-in data's token the SDK's current token and answers the request with RESULT_OK.
 */
package com.peltadex.vkaudio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;

import org.robolectric.shadows.ShadowActivity;

public final class SignInStandIn {
    private SignInStandIn() {
    }

    /** Answers activity's pending login request as a user who signs in to the api's account. */
    public static void signIn(Activity activity, VkApiStandIn api) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request == null || !VKServiceActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            throw new IllegalStateException("no VK login request is pending");
        }
        VKSdk.wakeUpSession(activity.getApplicationContext());
        VKAccessToken.tokenFromUrlString("access_token=" + api.accessToken() + "&user_id=" + api.userId()
                + "&expires_in=0&https_required=1").save();
        VKSdk.wakeUpSession(activity.getApplicationContext());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }
}
