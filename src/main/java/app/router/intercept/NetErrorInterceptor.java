/*
 * Route interceptor that, while FlagHolder.isEnabled() is false, shows NetErrorActivity and halts
 * every route except the exact uri strings Home, HomeElder, HomeKids and OpenApp; requests missing
 * a uri or context pass through unchanged.
 */
package app.router.intercept;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.w.router.RouteInterceptor;
import com.w.router.RouteResponse;
import com.nornezo.tv.FlagHolder;
import com.nornezo.tv.page.misc.NetErrorActivity;

public class NetErrorInterceptor implements RouteInterceptor {

    @Override
    @NonNull
    public RouteResponse intercept(Chain chain) {
        if (FlagHolder.isEnabled())
            return chain.process();

        if (chain.getRequest() == null || chain.getRequest().getUri() == null || chain.getContext() == null)
            return chain.process();

        String url = chain.getRequest().getUri().toString();
        if (!url.equals("Home") && !url.equals("HomeElder") && !url.equals("HomeKids") && !url.equals("OpenApp")) {

            Intent intent = new Intent(chain.getContext(), NetErrorActivity.class);
            // A non-Activity context has no task to launch into, so NEW_TASK is required for
            // startActivity.
            if (!(chain.getContext() instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chain.getContext().startActivity(intent);

            return chain.intercept();
        }

        return chain.process();
    }
}
