/*
 * Background thread that loads one user's item from the DynamoDB users table and copies it into
 * the Session singleton, which also persists it to preferences. Once stored, it calls
 * Change.notifyChange for each session data key. If a Handler was given, it then receives what 1
 * on success or what 2 on any failure.
 */
package com.mideto.copa_america_brasil_2019.session;

import android.os.Handler;
import android.os.Message;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.ca19_auth.LoginPresenter;
import com.mideto.copa_america_brasil_2019.change.Change;

public class RetrieveSessionFromDynamoThread extends Thread {

   private static final String LOG_TAG = "ToDynamoThread";
   /**
    * Name of the DynamoDB table the item is read from.
    */
   private final String TABLE = "users";
   private String username;

   private Handler handler;

   public RetrieveSessionFromDynamoThread(Handler handler,String username) {
      this.handler = handler;
      this.username = username;
   }

   @Override
   public void run(){
      Session session = Session.getInstance();

      CognitoCachingCredentialsProvider credentialsProvider;
      credentialsProvider = new CognitoCachingCredentialsProvider(
         CopaAmerica2019.getAppContext(),
         "us-east-1:00000000-0000-0000-0000-000000000000",
         Regions.US_EAST_1
      );


      AmazonDynamoDBClient ddbClient = new AmazonDynamoDBClient(credentialsProvider);

      ddbClient.setRegion(Region.getRegion(Regions.SA_EAST_1));

      GetItemRequest read = new GetItemRequest();
      read.setTableName(TABLE);
      // The username passed in is used as the userId key value.
      read.addKeyEntry("userId",new AttributeValue().withS(username));
      GetItemResult result = null;


      try{
         result = ddbClient.getItem(read);

         // name, userId, authentication_provider, email and country must all be present: a missing
         // one, or a missing item, makes this chain throw, and the catch reports what 2.
         String name = result.getItem().get("name").getS();
         String userId = result.getItem().get("userId").getS();
         String authentication_provider = result.getItem().get("authentication_provider").getS();
         String email = result.getItem().get("email").getS();
         // profile_image is the one optional attribute and becomes null when absent.
         String perfil_image = result.getItem().get("profile_image") == null ?
            null : result.getItem().get("profile_image").getS();
         String country = result.getItem().get("country").getS();

         // Session is updated before the notifications, so listeners that read it see the new
         // values.
         session.persistUserAccount(name,userId,authentication_provider,email,perfil_image,country);

         // notifico a todos los escuchantes que la session esta lista en memoria.
         Change change = Change.getInstance();
         change.notifyChange(Session.DATA_USER_ID);
         change.notifyChange(Session.DATA_USERNAME);
         change.notifyChange(Session.DATA_EMAIL);
         change.notifyChange(Session.DATA_AUTHENTICATION_PROVIDER);
         change.notifyChange(Session.DATA_PERFIL_IMAGE);
         change.notifyChange(Session.DATA_COUNTRY);

         // el handler es opcional
         if(handler != null){
            // Success is what 1 with an Integer 1 as obj; the message is handled on the Handler's
            // own thread.
            Message msg = handler.obtainMessage(LoginPresenter.SUCCESS_RETRIEVING_USER_DATA_FROM_DYNAMO,1);
            handler.sendMessage(msg);
         }

      }catch (Exception e){
         if(handler != null){
            // Every failure, including network errors and missing attributes, arrives as what 2.
            Message msg = handler.obtainMessage(LoginPresenter.ERROR_RETRIEVING_USER_DATA_FROM_DYNAMO,1);
            handler.sendMessage(msg);
         }
      }


   }

}
