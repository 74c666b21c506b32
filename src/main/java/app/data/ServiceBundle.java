/*
 * Groups a GraphQLClient and a notification DAO into one object whose references cannot be
 * reassigned once built.
 */
package app.data;

import app.data.dao.NotificationDaoBase;
import api.graphql.GraphQLClient;

public class ServiceBundle {

   public final GraphQLClient settings;
   public final NotificationDaoBase notificationDao;


   public ServiceBundle(GraphQLClient settings, NotificationDaoBase notificationDao){
      this.settings = settings;
      this.notificationDao= notificationDao;
   }
}
