/*
 * Background thread that writes an edited profile to the user's item in the DynamoDB users table.
 * It sets name, email and country, and profile_image when withProfileImage is true. Only after the
 * remote update succeeds does it store those values in Session. The outcome is reported through
 * the listener, which is called on this worker thread, not the main thread.
 */
package com.mideto.copa_america_brasil_2019.session;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeAction;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.AttributeValueUpdate;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.mideto.copa_america_brasil_2019.ca19_auth.AuthHelper;
import com.mideto.copa_america_brasil_2019.ca19_auth.ProfileInteractor;

import java.util.HashMap;
import java.util.Map;

public class UploadProfileToDynamoThread extends Thread {
   private static final String LOG = "UploadProfile";
   private final String name;
   private final String email;
   private final String country;

   private final ProfileInteractor.ProfileInteractorListener listener;
   /**
    * The caller supplies the client, and run changes that client's region.
    */
   private final AmazonDynamoDBClient dbClient;
   private final String TABLE = "users";
   private final boolean withProfileImage;


   private String userId;

   public UploadProfileToDynamoThread(String name, String email, String country,boolean withProfileImage,
                                      ProfileInteractor.ProfileInteractorListener listener,
                                      AmazonDynamoDBClient dbClient) {


      this.name = name;
      this.email = email;
      this.country = country;
      this.listener = listener;
      this.dbClient = dbClient;
      this.withProfileImage = withProfileImage;
   }

   @Override
   public void run(){

      Session session = Session.getInstance();

      // The region is set on the shared client before any request is made.
      dbClient.setRegion(Region.getRegion(Regions.SA_EAST_1));


      /**
       * Set the table key for querying.
       */
      Map<String,AttributeValue> key = new HashMap<String, AttributeValue>();
      AttributeValue keyvalue = new AttributeValue();

      keyvalue.setS(session.getUser_id());//@TODO can be null
      // The item is addressed by Session's user id, not by any constructor argument.
      key.put("userId",keyvalue);

      /**
       * Set the columns for updated.
       */
      AttributeValueUpdate attrib_name = new AttributeValueUpdate();
      // Each attribute uses the PUT action, which replaces the stored value or adds the attribute
      // if it is missing.
      attrib_name.setAction(AttributeAction.PUT);
      AttributeValue newname = new AttributeValue();
      newname.setS(name);
      attrib_name.setValue(newname);

      AttributeValueUpdate attr_email = new AttributeValueUpdate();
      attr_email.setAction(AttributeAction.PUT);
      AttributeValue new_email = new AttributeValue();
      new_email.setS(email);
      attr_email.setValue(new_email);

      AttributeValueUpdate attr_country = new AttributeValueUpdate();
      attr_country.setAction(AttributeAction.PUT);
      AttributeValue new_country = new AttributeValue();
      new_country.setS(country);
      attr_country.setValue(new_country);

      AttributeValueUpdate attr_s3_key = null;
      if(withProfileImage){
         Log.d(LOG, "adding perfilimage atribute");
         attr_s3_key = new AttributeValueUpdate();
         attr_s3_key.setAction(AttributeAction.PUT);
         AttributeValue new_s3_key = new AttributeValue();
         attr_s3_key.setValue(new_s3_key);

         // The stored value is the name AuthHelper derives from the user id, not a path to an
         // uploaded file.
         new_s3_key.setS(AuthHelper.generateProfileImageName(session.getUser_id()));
      }


      Map<String, AttributeValueUpdate> attrsUpdate = new HashMap<String, AttributeValueUpdate>();
      attrsUpdate.put("name",attrib_name);
      attrsUpdate.put("email",attr_email);
      attrsUpdate.put("country",attr_country);
      // The image update is added only under the same flag that created it, so the null
      // attr_s3_key never enters the map.
      if(withProfileImage) attrsUpdate.put("profile_image",attr_s3_key);

      /**
       * Make the requests
       */
      UpdateItemRequest request = new UpdateItemRequest();
      request.setTableName(TABLE);
      request.setKey(key);
      request.setAttributeUpdates(attrsUpdate);


      try{
         // UpdateItem creates the item if no record has this key, so this also works for a user
         // who was never uploaded.
         dbClient.updateItem(request);
         // Nulls keep the stored id, provider and image; only name, email and country are
         // persisted.
         session.persistUserAccount(name,null,null,email,null,country);
         listener.onUpdatedProfileDynamo();

      }catch (AmazonClientException e){
         e.printStackTrace();
         // AmazonServiceException extends AmazonClientException, so errors returned by the service
         // also land here and are reported as no network connection.
         listener.noNetworkConnection();


      }catch (Exception e){
         e.printStackTrace();
         // Any other exception, from the update, the persistence step or the success callback,
         // ends here.
         listener.onErrorUpdateProfileDynamo();
      }
   }
}
