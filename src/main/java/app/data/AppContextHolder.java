/*
 * Holds the Android context, a UserAgentProvider built from that context, and an
 * HttpRequestSender. It implements Tag's graphQL by handing each query, callback and header map
 * straight to that sender.
 */
package app.data;

import android.content.Context;

import app.net.UserAgentProvider;
import api.graphql.HttpRequestSender;
import app.core.subscriber.Tag;
import app.core.callback.Callback;
import api.graphql.ServerQuery;
import java.util.HashMap;

public class AppContextHolder implements Tag {

   public final Context context;
   public final UserAgentProvider config;
   public final HttpRequestSender helper;

   public AppContextHolder(Context context, HttpRequestSender helper){
      this.context = context;
      // Built from the same context passed in, so every holder gets its own provider.
      this.config = new UserAgentProvider(context);
      this.helper = helper;
   }

   @Override
   public void graphQL(ServerQuery query, Callback callback, HashMap<String, String> headers) {
      helper.send(query, callback, headers);
   }

}
