/*
 * Process-wide singleton holding the signed-in user's profile fields in memory and in the
 * "app_actions" SharedPreferences. Fields start null: retrieveSessionFromSharedPref loads them,
 * persistUserAccount writes non-null values to both stores, and removeSession clears both.
 * isSignedIn asks the Facebook or AWS SDK named by the stored provider.
 * dataRequestForPerfilActivity either notifies Change listeners at once or starts
 * RetrieveSessionFromDynamoThread to load the data first.
 */
package com.mideto.copa_america_brasil_2019.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.mideto.copa_america_brasil_2019.CopaAmerica2019;
import com.mideto.copa_america_brasil_2019.action.Registrator;
import com.mideto.copa_america_brasil_2019.change.Change;

public class Session {
   public static final String ADDON_NAME = "session";
   /**
    * These DATA_ keys are the names sent through Change.notifyChange; DATA_USERNAME and
    * DATA_AUTHENTICATION_PROVIDER share their string with the matching preference keys.
    */
   public static final String DATA_USERNAME = "session.username";
   public static final String DATA_USER_ID = "session.user_id";
   public static final String DATA_EMAIL = "session.email";
   public static final String DATA_COUNTRY = "session.country";
   public static final String DATA_PERFIL_IMAGE = "session.perfil_image";
   public static final String DATA_AUTHENTICATION_PROVIDER = "session.authentication_provider";

   /**
    * Constantes para identificar cada uno de los proveedores de identidades utilizado por esta
    * app.
    */
   private static final String PROVIDER_AMAZON = "amazon";
   private static final String PROVIDER_FACEBOOK = "facebook";

   private static final String LOG_TAG = "Session";

   /**
    * El objeto representa la clase. Singleton.
    */
   private static Session session;
   /**
    * Almacén de datos permanente.
    */
   private SharedPreferences sharedPref;
   /**
    * Constante que identifica al id del usuario.
    */
   private static final String USER_ID_KEY = "session.user_id_key";

   /**
    * Constante que identifica al nombre del usuario en interfaz gráfica.
    */
   private static final String USERNAME_KEY = "session.username";

   /**
    * Constante con el tipo de Autenticación
    */
   private static final String AUTHENTICATION_PROVIDER_KEY = "session.authentication_provider";
   private static final String EMAIL_KEY = "session.email_key";
   private static final String PERFIL_IMAGE_KEY = "session.profile_image";
   private static final String COUNTRY_KEY = "session.country_key";

   /**
    * Held only in memory through its setter; persistence and removeSession never touch it.
    */
   private boolean loadedFromServer;
   private String username;
   private String user_id;
   private String authentication_provider;
   private String perfil_image;
   private String email;
   private String country;


   private Session() {
   }

   /**
    * The first call creates the instance and runs init once; it needs CopaAmerica2019's
    * application context to be available.
    */
   public static Session getInstance() {

      if(session == null){

         session = new Session();
         session.init();
      }


      return session;
   }

   private void init(){

      Context context = CopaAmerica2019.getAppContext();
      sharedPref = context.getSharedPreferences("app_actions",
         Context.MODE_PRIVATE);

      Registrator.getInstance();



   }

   /**
    * Indica si el usuario está logueado en el sistema o no.
    * <p>
    * Si utiliza el proveedor de Amazon utiliza <code>{@link AWSMobileClient#isSignedIn()}</code>
    * Si utiliza el proveedor de Facebook utiliza <code>{@link AccessToken#isExpired()}</code> y
    * <code>{@link AccessToken#getCurrentAccessToken()}</code>
    * <p>
    * <b>Note</b> Requiere de inicializar primero la SDK de AWS para evitar excepciones.
    */
   public boolean isSignedIn(){
      // A null provider means false: right after getInstance this holds until the fields are
      // loaded or persisted.
      if(authentication_provider == null){
         return false;
      }

      if(authentication_provider.equals(PROVIDER_AMAZON)){
         return AWSMobileClient.getInstance().isSignedIn();
      }else if(authentication_provider.equals(PROVIDER_FACEBOOK)){
         AccessToken tok = AccessToken.getCurrentAccessToken();
         return tok != null && !tok.isExpired();
      }else{
         // Any provider name other than amazon or facebook throws instead of returning.
         throw new ProviderNotSupportException(authentication_provider + " provider not support");
      }

   }

   /**
    * Cierra la sesión silenciosamente.
    */
   public void signOut() {

      // Only a session that still counts as signed in is signed out; with an expired Facebook
      // token the stored data is left for checkConsistencySessionData to clear.
      if(isSignedIn()){

         if(authentication_provider.equals(PROVIDER_AMAZON)){
            AWSMobileClient.getInstance().signOut();
         }else if(authentication_provider.equals(PROVIDER_FACEBOOK)){
            LoginManager.getInstance().logOut();
         }

         removeSession();
      }

   }

   /**
    * Signs out of AWS and clears the session whatever the current provider is; signOutFacebook
    * below does the same for Facebook.
    */
   public void signOutAws() {
      AWSMobileClient.getInstance().signOut();
      removeSession();
   }

   public void signOutFacebook(){

      LoginManager.getInstance().logOut();
      removeSession();
   }

   /**
    * Verifica que los datos de sesión almacenados sigan siendo válidos con el proveedor.
    */
   public void checkConsistencySessionData(boolean forceOut) {

      try{

         // isSignedIn is evaluated only when forceOut is true; if it is false, both SDKs are
         // signed out and the stored data is removed twice, harmlessly.
         if(forceOut && !isSignedIn()){
            Session.getInstance().signOutFacebook();
            Session.getInstance().signOutAws();
            return;
         }

      }catch (Exception e){
         // Any exception here, a ProviderNotSupportException included, is rethrown with this
         // single message.
         throw new RuntimeException("Must start AWSMobileClient first");
      }

      // The provider is read from preferences, not from the field, so this works before
      // retrieveSessionFromSharedPref runs.
      String provider = sharedPref.getString(AUTHENTICATION_PROVIDER_KEY,null);

      if(provider != null){
         if(provider.equals(PROVIDER_FACEBOOK)){
            /**
             * Para facebook removemos el objeto de persistencia.
             */
            AccessToken tok = AccessToken.getCurrentAccessToken();

            // A missing or expired Facebook token drops the stored session; any other provider
            // name leaves it alone.
            if(tok == null || tok.isExpired()){
               removeSession();
            }

         }else if(provider.equals(PROVIDER_AMAZON)){
            if(!AWSMobileClient.getInstance().isSignedIn()){
               removeSession();
            }
         }
      }


   }

   /**
    * Copies all six stored values into memory; a missing key gives null, which isSignedIn then
    * reads as signed out.
    */
   public void retrieveSessionFromSharedPref(){

      username = sharedPref.getString(USERNAME_KEY,null);
      user_id = sharedPref.getString(USER_ID_KEY,null);
      authentication_provider = sharedPref.getString(AUTHENTICATION_PROVIDER_KEY,null);

      perfil_image = sharedPref.getString(PERFIL_IMAGE_KEY,null);
      email = sharedPref.getString(EMAIL_KEY,null);
      country = sharedPref.getString(COUNTRY_KEY,null);

   }

   /**
    * Guarda los datos de forma permanente. Los valores nulos se ignoran.
    */
   public void persistUserAccount(String username,String user_id, String authentication_provider,
                                  String email,String perfil_image,String country){
      // A null argument leaves both the field and the stored value as they were:
      // UploadProfileToDynamoThread passes null for the id, provider and image so that only name,
      // email and country change.
      SharedPreferences.Editor editor = sharedPref.edit();


      if(username != null){
         this.username = username;
         editor.putString(USERNAME_KEY,username);
      }

      if(user_id != null){
         this.user_id = user_id;
         editor.putString(USER_ID_KEY,user_id);
      }

      if(authentication_provider != null){
         this.authentication_provider = authentication_provider;
         editor.putString(AUTHENTICATION_PROVIDER_KEY, authentication_provider);
      }

     if(email != null){
        this.email = email;
        editor.putString(EMAIL_KEY,email);
     }

      if(perfil_image != null){
         this.perfil_image = perfil_image;
         editor.putString(PERFIL_IMAGE_KEY,perfil_image);
      }

      if(country != null){
         this.country=country;
         editor.putString(COUNTRY_KEY,country);
      }

      /**
       * Almacenamos en la memoria del dispositivo.
       */
      editor.commit();
   }

   /**
    * Remueve la información del usuario de la aplicación. No borra el usuario de la base de datos.
    */
   public void removeSession() {

      // The memory fields and the six preference keys are cleared together, and commit writes the
      // removal synchronously.
      this.username = null;
      this.user_id = null;
      this.authentication_provider = null;
      this.email = null;
      this.country = null;
      this.perfil_image = null;

      SharedPreferences.Editor editor = sharedPref.edit();
      editor.remove(USERNAME_KEY);
      editor.remove(USER_ID_KEY);
      editor.remove(AUTHENTICATION_PROVIDER_KEY);
      editor.remove(EMAIL_KEY);
      editor.remove(PERFIL_IMAGE_KEY);
      editor.remove(COUNTRY_KEY);
      editor.commit();

   }

   public boolean isLoadedFromServer() {
      return loadedFromServer;
   }

   public void setLoadedFromServer(boolean loadedFromServer) {
      this.loadedFromServer = loadedFromServer;
   }

   public String getUsername() {
      return username;
   }

   /**
    * The setters change memory only; a value set this way is lost on the next
    * retrieveSessionFromSharedPref unless persistUserAccount also stores it.
    */
   public void setUsername(String username) {
      this.username = username;
   }

   public String getPerfil_image() {
      return perfil_image;
   }

   public void setPerfil_image(String perfil_image) {
      this.perfil_image = perfil_image;
   }

   public String getAuthentication_provider() {
      return authentication_provider;
   }

   public void setAuthentication_provider(String authentication_provider) {
      this.authentication_provider = authentication_provider;
   }

   public String getUser_id() {
      return user_id;
   }

   public void setUser_id(String user_id) {
      this.user_id = user_id;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getCountry() {
      return country;
   }

   public void setCountry(String country) {
      this.country = country;
   }

   public void dataRequestForPerfilActivity(){

      // When id, username and email are all present, listeners are notified at once for image,
      // username, email and country, but not for id or provider.
      if(user_id != null && username != null && email != null){

         Change change = Change.getInstance();
         change.notifyChange(Session.DATA_PERFIL_IMAGE);
         change.notifyChange(Session.DATA_USERNAME);
         change.notifyChange(Session.DATA_EMAIL);
         change.notifyChange(Session.DATA_COUNTRY);


      }else{
         /**
          * Loading data from server
          */
         RetrieveSessionFromDynamoThread thread = new RetrieveSessionFromDynamoThread(null,
            user_id);
         // The thread gets no Handler and uses user_id as the lookup key; listeners learn of the
         // result only through its Change notifications.
         thread.start();
      }


   }
}
