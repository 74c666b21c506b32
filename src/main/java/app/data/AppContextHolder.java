package app.data;

import android.content.Context;

import app.net.UserAgentProvider;
import api.graphql.HttpRequestSender;
import app.core.subscriber.Tag;

/**
 * Holds the context, a UserAgentProvider built from it, and the request sender.
 */
public class AppContextHolder implements Tag {

   public final Context context;
   public final UserAgentProvider config;
   public final HttpRequestSender helper;

   public AppContextHolder(Context context, HttpRequestSender helper){
      this.context = context;
      this.config = new UserAgentProvider(context);
      this.helper = helper;
   }

}
