/*
 * Background thread that registers the current Session user in the DynamoDB users table only if no
 * item with that userId exists yet, and never overwrites one that does. The item is built from
 * Session's in-memory fields, so Session must be populated before start.
 */
package com.mideto.copa_america_brasil_2019.session;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.mideto.copa_america_brasil_2019.ca19_auth.AuthHelper;

import java.util.HashMap;
import java.util.Map;

public class UploadAccountToDynamoThread extends Thread {
   private static final String LOG_TAG = "ToDynamoThread";
   private CognitoCachingCredentialsProvider credentials;
   private final String TABLE = "users";
   private final Context context;
   private AmazonDynamoDBClient mDdbClient;


   public UploadAccountToDynamoThread(Context context) {
      this.context = context;
   }
   @Override
   public void run(){

      Session session = Session.getInstance();

      credentials = new CognitoCachingCredentialsProvider(
         context,
         "us-east-1:00000000-0000-0000-0000-000000000000",
         Regions.US_EAST_1);

      mDdbClient = new AmazonDynamoDBClient(credentials);

      mDdbClient.setRegion(Region.getRegion(Regions.SA_EAST_1));

      GetItemRequest request = new GetItemRequest();
      request.setTableName(TABLE);
      /**
       * Check if the user is already stored in the DB. Query by user id
       */
      request.addKeyEntry("userId", new AttributeValue().withS(session.getUser_id()));

      // The existence check uses the same userId key as the put below.
      GetItemResult result;
      try{
         result = mDdbClient.getItem(request);
      }catch (Exception e){
         e.printStackTrace();
         return;
      }

      Log.i(LOG_TAG,"is user already exist? " + (result.getItem() != null));

      // A null item means no record has that key, which is the only case in which anything is
      // written.
      if(result.getItem() == null){
         /**
          * when the record is null, saves the user in the db
          */
         Log.i(LOG_TAG,"try to save new user");
         Map<String, AttributeValue> item = new HashMap<String, AttributeValue>();
         // userId, name, email and authentication_provider are always included; country and the
         // three image attributes only when Session has them.
         item.put("userId",new AttributeValue().withS(session.getUser_id()));
         item.put("name",new AttributeValue().withS(session.getUsername()));

         if(session.getCountry() != null){

            item.put("country", new AttributeValue().withS(session.getCountry()));
         }

         if(session.getPerfil_image() != null){
            // profile_image holds the name AuthHelper derives from the user id, while s3_key below
            // holds Session's own perfil_image value.
            item.put("profile_image",
               new AttributeValue().withS(AuthHelper.generateProfileImageName(session.getUser_id())));

         }

         item.put("email", new AttributeValue().withS(session.getEmail()));
         item.put("authentication_provider",new AttributeValue().withS(session.getAuthentication_provider()));



         if(session.getPerfil_image() != null)
         item.put("s3_key",new AttributeValue().withS(session.getPerfil_image()));

         // s3_bucket is a fixed bucket name, written only alongside the image attributes.
         if(session.getPerfil_image() != null)
         item.put("s3_bucket",new AttributeValue().withS("example-users"));

         PutItemRequest add = new PutItemRequest(TABLE,item);

         try{
            // A failed put is only printed; nothing reports it to the caller or to Session.
            mDdbClient.putItem(add);
         }catch (Exception e){
            e.printStackTrace();
         }

      }
   }
}
