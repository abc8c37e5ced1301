/*
 * Signs a user in against a REST server through Retrofit, then copies that user's reference data
 * into the local database through a fixed chain of blocking calls. login saves the returned user
 * to its repository and to PrefClass first. Every later request reads the user name, and often the
 * client, location or user id, back from those stored details, so a stored user must exist before
 * any other public method runs. Most fetches report a stage to the UpDateProgress callback,
 * download one kind of data, save it through a repository and return a BasicResponse. login and
 * sync stop at the first response whose Status is false and return it. Every request uses
 * execute(), so these methods block their thread and must run off the Android main thread.
 */
package com.zenvotor.e_dataform.service;

import android.util.Log;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.zenvotor.e_dataform.FormDataSetTypeDTO;
import com.zenvotor.e_dataform.dto.CategoryDTO;
import com.zenvotor.e_dataform.dto.ConfigDTO;
import com.zenvotor.e_dataform.dto.CustomerTypeDTO;
import com.zenvotor.e_dataform.dto.CustomerV2DTO;
import com.zenvotor.e_dataform.dto.Form;
import com.zenvotor.e_dataform.dto.FormDataSetDTO;
import com.zenvotor.e_dataform.dto.LocationStructure;
import com.zenvotor.e_dataform.dto.LocationStructureChildrenDTO;
import com.zenvotor.e_dataform.dto.LocationTown;
import com.zenvotor.e_dataform.dto.SecurityQuestion;
import com.zenvotor.e_dataform.dto.StartStopReasonList;
import com.zenvotor.e_dataform.dto.UserDTO;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleDto;
import com.zenvotor.e_dataform.dto.callcycle.CallCycleDtoV2;
import com.zenvotor.e_dataform.httpobjects.BasicResponse;
import com.zenvotor.e_dataform.httpobjects.TransferIds;
import com.zenvotor.e_dataform.httpobjects.TransferObject;
import com.zenvotor.e_dataform.repository.CallCycleRepo;
import com.zenvotor.e_dataform.repository.CallCycleRepoV2;
import com.zenvotor.e_dataform.repository.Repositoryregistry;
import com.zenvotor.e_dataform.repository.StartDayRepo;
import com.zenvotor.e_dataform.repository.repos.ICategoryRepo;
import com.zenvotor.e_dataform.repository.repos.ICustomerTypeRepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormDataSetTypeDTORepo;
import com.zenvotor.e_dataform.repository.repos.IFormRepo;
import com.zenvotor.e_dataform.repository.repos.ILocationTownRepo;
import com.zenvotor.e_dataform.repository.repos.ISecurityQuestionRepo;
import com.zenvotor.e_dataform.repository.repos.IUserDToRepo;
import com.zenvotor.e_dataform.repository.repos.impl.CustomerRepo;
import com.zenvotor.e_dataform.repository.repos.impl.LocationStructureRepo;
import com.zenvotor.e_dataform.retrofitinterfaces.RestInterface;
import com.zenvotor.e_dataform.utils.GenUtils;
import com.zenvotor.e_dataform.utils.HttpUtils;
import com.zenvotor.e_dataform.utils.PrefClass;
import com.zenvotor.e_dataform.utils.database.IDatabaseUtils;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginService {
    private static final String Tag = "LoginService";
    String test = "test";
    private PrefClass prefClass;
    private IDatabaseUtils databaseUtils;
    private RestInterface restInterface;
    /**
     * Receives one stage code each time a tracked download starts. It is called without a null
     * check, so it must be set.
     */
    UpDateProgress upDateProgress;

    /**
     * Stage codes passed to progress(). LOCATIONS is sent by both location fetches and CALL_CYCLES
     * by both call cycle fetches, while getConfig and getReasonList report no stage. FORM_DATA is
     * sent once per data set type, so it can repeat many times in one login.
     */
    public interface UpDateProgress{
        int SEC_QUESTIONS = 0;
        int LOCATIONS = 1;
        int DATA_SETS = 2;
        int FORM_CAT = 3;
        int FORMS = 4;
        int FORM_DATA = 5;
        int CUSTOMER_TYPES = 6;
        int CUSTOMERS = 7;
        int CALL_CYCLES = 8;

        void progress(int progress);
    }

    /**
     * Builds a separate Retrofit client for each instance from the server URL in PrefClass's phone
     * config. The username and the Chucker interceptor, which records HTTP traffic for inspection,
     * go to HttpUtils to build the HTTP client.
     */
    public LoginService(PrefClass prefClass, IDatabaseUtils databaseUtils , String userName, UpDateProgress upDateProgress,
                        ChuckerInterceptor chuckerInterceptor){
        this.upDateProgress = upDateProgress;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates are converted using year-month-day, a literal T, then hour:minute:second, with no
        // zone or milliseconds in the pattern.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(prefClass.getPhonConfig().getURL())
                .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .client(HttpUtils.provideHttpClient(userName,chuckerInterceptor))
                .build();
        restInterface = retrofit.create(RestInterface.class);
        this.prefClass = prefClass;
        this.databaseUtils = databaseUtils;
    }

    /**
     * Runs the whole sign-in: one login request, saving the first returned user, then the download
     * chain below. The returned response is either the first failure met or the reason-list
     * result. codeVersion is only written into the saved user details.
     */
    public BasicResponse login(String username, String password, String codeVersion){
        Log.d(Tag,"userName: "+username);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<UserDTO> loginResponse = null;
        try{
            // The username is passed as both of the first two arguments of the login request.
            Call<TransferObject<UserDTO>> call = restInterface.login(username,username,password);
            loginResponse = call.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error performing Login. Please check n/w connection and try again";
            return basicResponse;
        }
        // Retrofit gives a null body for a non-success HTTP reply, and that case is reported as a
        // credentials problem.
        if(loginResponse == null){
            basicResponse.Info = "No user returned Confirm UserName and Password";
            basicResponse.Status = false;
            return basicResponse;
        }
        // Success needs a true status and at least one user, and only the first user in the list
        // is used. A refusal passes the server's Info through unchanged.
        if(loginResponse.isStatus() && loginResponse.getData()!= null && loginResponse.getData().size() > 0){

                UserDTO userDTO = loginResponse.getData().get(0);
                // The name is lowercased before both saves, so every later request reads a
                // lowercase user name back from PrefClass.
                userDTO.setUsername(userDTO.getUsername().toLowerCase());
                Log.d(Tag,userDTO.toString());

                try {
                    Repositoryregistry.getRepository(IUserDToRepo.class, databaseUtils).save(userDTO);
                    // Stores credentials, ids, security settings, the current time and codeVersion
                    // in preferences. Each later step reads its user name and ids from here, so
                    // this write has to come before the chain.
                    prefClass.saveUserDetails(prefClass.new UserDetails(userDTO.getUsername(),userDTO.getPassword(),
                            userDTO.getClientId(),userDTO.getLocationId(),false,userDTO.getId(),userDTO.getClientName(),
                            new Date(),userDTO.getSecurityQuestionId(),userDTO.getSecurityAnswer(),userDTO.isSecuritySet(),codeVersion,""));
                    Log.d(Tag,"user saved >>");


                    // Saves a town row for the user's own location, built only from the login
                    // data. A failure here is printed and login goes on. getLocationById later
                    // saves the town the server returns for this location id.
                    try{
                        LocationTown locationTown = new LocationTown(userDTO.getLocationId(),userDTO.getLocationName(),
                                GenUtils.emptyUUID(),userDTO.getLocationName(),"","",
                                0,"",false);
                        Repositoryregistry.getRepository(ILocationTownRepo.class,databaseUtils).save(locationTown);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // The chain runs in this order: security questions, sync (categories,
                    // locations, forms, data sets), customer types, call cycles, config, reason
                    // list. Any false Status ends the login, and whatever earlier steps saved
                    // stays in place.
                    basicResponse = getSecurityQuestions();
                    if(!basicResponse.Status){
                        return basicResponse;
                    }
                    Log.d(Tag,"security saved");
                    // sync takes the client id from the returned user, while its other steps read
                    // the same id back from preferences.
                    basicResponse = sync(userDTO.getClientId());
                    if(!basicResponse.Status){
                        return basicResponse;
                    }
                    basicResponse = getCustomerTypes(userDTO.getClientId());
                    if(!basicResponse.Status){
                        return basicResponse;
                    }
                    // Uses the V2 call cycle endpoint. getCallCycleOld is not part of this chain.
                    basicResponse = getCallCycleNew();
                    if(!basicResponse.Status){
                        return basicResponse;
                    }

                    basicResponse = getConfig();
                    if(!basicResponse.Status){
                        return basicResponse;
                    }
                    // On success the reason-list response becomes the login result, and its Info
                    // is set to the stored password instead of Done.
                    basicResponse = getReasonList();
                    if(basicResponse.Status){
                        basicResponse.Info = prefClass.getUserDetails().getPassWord();
                    }

                    Log.d(Tag,"DataSetType saved");
                }catch (Exception e){
                    Log.d(Tag,"saving user error: " + e.getMessage());
                    e.printStackTrace();
                    basicResponse.Info = "Error Saving User";
                    basicResponse.Status = false;
                    return basicResponse;
                }
        }else{
            Log.d(Tag,"user.getInfo(): " + loginResponse.getInfo());
            basicResponse.Info = loginResponse.getInfo();
            basicResponse.Status = false;
            return basicResponse;
        }
        return basicResponse;
    }

    /**
     * Fetches the security questions for the stored user and saves each one. The first save that
     * throws abandons the remaining questions but keeps the ones already saved.
     */
    private BasicResponse getSecurityQuestions(){
        Log.d(Tag,"getSecurityQuestions");
        upDateProgress.progress(UpDateProgress.SEC_QUESTIONS);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<SecurityQuestion> transferObject = null;
        try{
            Call<TransferObject<SecurityQuestion>> call = restInterface.getSecurityQuestions(prefClass.getUserDetails().getUserName());
            transferObject = call.execute().body();
        }catch (Exception e){
            basicResponse.Info = "Error Getting Security Question. Please check n/w connection and try again";
            return basicResponse;
        }

        if(transferObject.isStatus()){
            try{
                for (SecurityQuestion securityQuestion : transferObject.getData()){
                    Log.d(Tag,securityQuestion.toString());
                    ISecurityQuestionRepo securityQuestionRepo = Repositoryregistry.
                            getRepository(ISecurityQuestionRepo.class,databaseUtils);
                    securityQuestionRepo.save(securityQuestion);
                }
                basicResponse.Status = true;
            }catch (Exception e){
                e.printStackTrace();
                basicResponse.Info = "Error Saving Security Question";
                basicResponse.Status = false;
                return basicResponse;
            }
        }else {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get security Questioins ";
        }
        return basicResponse;
    }

    /**
     * Fetches the towns listed for the stored user's location and saves each one, reporting the
     * same LOCATIONS stage as getLocationById.
     */
    @Deprecated
    public BasicResponse getOtherLocation(){
        Log.d(Tag,"getOtherLocation");
        upDateProgress.progress(UpDateProgress.LOCATIONS);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<LocationTown> transferObject = null;
        try{
            Call<TransferObject<LocationTown>> call = restInterface.getOtherLocations(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getLocationId());
            transferObject = call.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error Getting Regions. Please check n/w connection and try again";
            return basicResponse;
        }

        if(transferObject.isStatus()){
            Log.d(Tag,"Location size: "+transferObject.getData().size());
            try {
                // Save failures are only logged; the call still reports success
                try {
                    for (LocationTown locationTown : transferObject.getData()){

                        Log.d(Tag,"locationTown: "+locationTown.toString());
                        ILocationTownRepo iLocationTownRepo = Repositoryregistry.
                                getRepository(ILocationTownRepo.class,databaseUtils);
                        iLocationTownRepo.save(locationTown);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                basicResponse.Status = true;
            }catch (Exception e){
                e.printStackTrace();
                basicResponse.Info = "Error Saving LocationTown";
                basicResponse.Status = false;
                return basicResponse;
            }
        }else {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get locations";
        }
        return basicResponse;
    }

    /**
     * Saves every data set type for the client and refreshes each type's data sets through
     * getFormDataSet, so one call makes one request for the type list plus one request per type.
     */
    public BasicResponse getDataSetType(UUID clientId){
        Log.d(Tag,"getDataSetType");
        upDateProgress.progress(UpDateProgress.DATA_SETS);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<FormDataSetTypeDTO> transferObject = null;
        try{
            Call<TransferObject<FormDataSetTypeDTO>> call = restInterface.getFormDataSetTypes(prefClass.getUserDetails().getUserName(),
                    clientId);
            transferObject = call.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error Getting Data Set Types. Please check n/w connection and try again";
            return basicResponse;
        }
        if(transferObject.Status){

            IFormDataSetTypeDTORepo formDataSetTypeDTORepo = Repositoryregistry.
                    getRepository(IFormDataSetTypeDTORepo.class,databaseUtils);

            List<FormDataSetTypeDTO> formDataSetTypeDTOs = transferObject.getData();
            Log.d(Tag,"getDataSetType formDataSetTypeDTOs size: "+formDataSetTypeDTOs.size());
            // Set before the loop. Save errors never clear it; only a failed data set fetch does.
            basicResponse.Status = true;
            for (FormDataSetTypeDTO formDataSetTypeDTO : formDataSetTypeDTOs){
                try {
                    formDataSetTypeDTORepo.save(formDataSetTypeDTO);
                    // getFormDataSet replaces the type's stored data sets only once new ones came
                    BasicResponse dataSets = getFormDataSet(formDataSetTypeDTO.getId());
                    // The loop continues after a failure, so the last failing type decides the
                    // result. For example, with types A, B and C where only B's fetch fails, all
                    // three types are saved, A and C get fresh data sets, and the result is B's
                    // failure.
                    if (!dataSets.Status) {
                        basicResponse = dataSets;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }else {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get Data Set Types";
        }

        return basicResponse;
    }

    /**
     * Saves each category for the stored client. A category whose save throws is skipped, and the
     * result stays true with the stored password in Info.
     */
    public BasicResponse getFormCategories(){
        upDateProgress.progress(UpDateProgress.FORM_CAT);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<CategoryDTO> transferObject = null;
        try{
            Call<TransferObject<CategoryDTO>> call = restInterface.getFormCategory(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getClientId());
            transferObject = call.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error Getting Forms. Please check n/w connection and try again";
            return basicResponse;
        }

        if(transferObject.isStatus()){
            for (CategoryDTO categoryDTO: transferObject.getData()){
                try {
                    ICategoryRepo iCategoryRepo = Repositoryregistry.
                            getRepository(ICategoryRepo.class,databaseUtils);
                    iCategoryRepo.save(categoryDTO);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            basicResponse.Status = true;
            basicResponse.Info = prefClass.getUserDetails().getPassWord();
        }else {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get CategoryDTO: " + transferObject.Info;
        }
        return basicResponse;
    }

    /**
     * Works in two stages. One request lists form ids with an active flag; each active form is
     * then fetched on its own and saved, and each inactive id is deleted from the local form
     * repository. A failed fetch, a refused form, or a thrown save or delete ends the loop with
     * Status false, while forms handled before it stay saved or deleted.
     */
    public BasicResponse getFormIds(){
        Log.d(Tag,"getFormIds");
        upDateProgress.progress(UpDateProgress.FORMS);
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<Form> transferObject = null;
        TransferObject<TransferIds> transferIds = null;
        try{
            Call<TransferObject<TransferIds>> idsCall = restInterface.getFormIds(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getClientId());
            transferIds = idsCall.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error Getting Forms. Please check n/w connection and try again";
            return basicResponse;
        }
        Log.d(Tag,"transferIds string: "+transferIds.toString());
        if(transferIds.isStatus()){
            for (TransferIds transferId : transferIds.getData()){
                try {
                    Log.d(Tag,transferId.getId().toString());
                    if(transferId.IsActive){
                        try{
                            Call<TransferObject<Form>> call = restInterface.getFormById(prefClass.getUserDetails().getUserName(),transferId.getId());
                            transferObject = call.execute().body();
                        }catch (Exception e){
                            basicResponse.Status = false;
                            basicResponse.Info = "Error Getting Forms. Please check n/w connection and try again";
                            return basicResponse;
                        }
                        Log.d(Tag,"Forms: "+transferObject.toString());
                        if(transferObject.isStatus()){
                            Log.d(Tag,"******* Save Form ****");
                            // Only the first form in the reply is saved for this id.
                            Form form = transferObject.getData().get(0);

                            Log.d(Tag,form.toString());
                            Repositoryregistry.getRepository(IFormRepo.class,databaseUtils).
                                    save(form);

                            Log.d(Tag,"******* Form Saved ( " +form.getName()+") ****");
                        }else {
                            basicResponse.Status = false;
                            basicResponse.Info = "Unable to get Form for id: " + transferId.getId() + " failed" ;
                            return basicResponse;
                        }
                    }else {
                        Log.d(Tag,"**** Deleting inactive Form ( " +transferId.getId()+") ****");
                        IFormRepo iFormRepo = Repositoryregistry.getRepository(IFormRepo.class,databaseUtils);
                        iFormRepo.deleteById(transferId.getId());
                        Log.d(Tag,"**** Deleting inactive Form Done ****");
                    }
                }catch (Exception e){
                    basicResponse.Status = false;
                    basicResponse.Info = "Unable to get Form for id: " + transferId.getId()+" Msg: "+e.getMessage() ;
                    return basicResponse;
                }
            }
            basicResponse.Status = true;
            // As with categories, a successful result carries the stored password in Info.
            basicResponse.Info = prefClass.getUserDetails().getPassWord();
        }else {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get Form ids: " + transferIds.Info;
        }
        return basicResponse;
    }

    /**
     * Removes all stored data sets of one type and logs the value deleteByType returns. A failure
     * is only printed, so the caller goes on to save the new rows.
     */
    private void deleteFormDataSetByType(UUID typeID){
        IFormDataSetDTORepo formDataSetDTORepo = Repositoryregistry.
                getRepository(IFormDataSetDTORepo.class,databaseUtils);
        try {
            Log.d("deleteFormDataSetByType","deleted: "+formDataSetDTORepo.deleteByType(typeID));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Downloads the data sets of one type for the stored location and replaces that type's local
     * rows with them.
     */
    private BasicResponse getFormDataSet(UUID typeID){
        upDateProgress.progress(UpDateProgress.FORM_DATA);
        UUID locationID = prefClass.getUserDetails().getLocationId();
        Log.d(Tag,"getFormDataSet");
        BasicResponse basicResponse = new BasicResponse();
        TransferObject<FormDataSetDTO> transferObject = null;
        try{
            Call<TransferObject<FormDataSetDTO>> call = restInterface.getFormDataSet(prefClass.getUserDetails().getUserName(),typeID,
                    locationID);

            transferObject = call.execute().body();
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Error Getting Data Sets. Please check n/w connection and try again";
            return basicResponse;
        }
        // A null body or false status returns before any delete, so a failed download leaves the
        // old rows for this type untouched.
        if (transferObject == null || !transferObject.Status) {
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get FormDataSet";
            return basicResponse;
        }
        deleteFormDataSetByType(typeID);

        IFormDataSetDTORepo formDataSetDTORepo = Repositoryregistry.
                getRepository(IFormDataSetDTORepo.class,databaseUtils);

        Log.d(Tag,"getFormDataSet size: "+transferObject.getData().size());
        // Rows whose save throws are skipped and the result is still true, so some rows can be
        // missing after a refresh that reports success.
        for (FormDataSetDTO formDataSetDTO: transferObject.getData()){
            try {
                formDataSetDTORepo.save(formDataSetDTO);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        basicResponse.Status = true;
        return basicResponse;
    }

    /**
     * Refreshes form-related data in order: categories, the location tree, forms, then data set
     * types with their data sets, stopping at the first failure. clientID only reaches the data
     * set type request; the other steps read client and location ids from preferences.
     */
    public BasicResponse sync(UUID clientID){

        BasicResponse basicResponse = getFormCategories();
           if(!basicResponse.Status){
               return basicResponse;
           }

            basicResponse = getLocationById(prefClass.getUserDetails().getLocationId());
           if(!basicResponse.Status){
               return basicResponse;
           }
           Log.d(Tag,"sync location saved");
           basicResponse = getFormIds();
           if(!basicResponse.Status){
               return basicResponse;
           }
           Log.d(Tag,"sync Forms saved");
           basicResponse = getDataSetType(clientID);
           if(!basicResponse.Status){
               return basicResponse;
           }


        return basicResponse;
    }

    /**
     * Saves each customer type for the given client and skips any whose save throws. An exception
     * from the request itself, or from reading its body, makes the result false.
     */
    public BasicResponse getCustomerTypes(UUID client){
        upDateProgress.progress(UpDateProgress.CUSTOMER_TYPES);
        BasicResponse basicResponse = new BasicResponse();
        Call<TransferObject<CustomerTypeDTO>> call = restInterface.getCustomerTypes(prefClass.getUserDetails().getUserName(),client);
        try {
            TransferObject<CustomerTypeDTO> transferObject = call.execute().body();
            if (transferObject.isStatus()){
                Log.d(Tag,"customerTypeDTOs size: "+transferObject.getData().size());
                for (CustomerTypeDTO customerTypeDTO: transferObject.getData()){
                    try {
                        Repositoryregistry.getRepository(ICustomerTypeRepo.class,databaseUtils).save(customerTypeDTO);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                basicResponse.Status = true;
            }else {
                basicResponse.Status = false;
                basicResponse.Info = "Unable to get customerTypeDTOs";
            }
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get customerDTOs";
        }
        return basicResponse;
    }

    /**
     * Fetches customers for a client and location from the V2 endpoint and passes the whole list
     * to a single CustomerRepo save, which also receives PrefClass. A save that throws makes the
     * result false.
     */
    public BasicResponse getCustomer(UUID client , UUID locationId){

        upDateProgress.progress(UpDateProgress.CUSTOMERS);

        BasicResponse basicResponse = new BasicResponse();
        Call<TransferObject<CustomerV2DTO>> call = restInterface.
                getCustomersV2(prefClass.getUserDetails().getUserName(),client,locationId);
        try {
            TransferObject<CustomerV2DTO> transferObject = call.execute().body();
            if (transferObject.isStatus()){
                Log.d(Tag,"customerDTOs size: "+transferObject.getData().size());

                CustomerRepo customerRepo = new CustomerRepo(databaseUtils,prefClass);
                customerRepo.save(transferObject.getData());

                basicResponse.Status = true;
            }else {
                basicResponse.Status = false;
                basicResponse.Info = "Unable to get customerDTOs";
            }
        }catch (Exception e){
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get customerDTOs";
        }
        return basicResponse;
    }

    /**
     * Fetches the user's call cycles from the first endpoint, converts each with its mapper(), and
     * saves it through a CallCycleRepo that is given the form repository. An exception on one
     * cycle ends the method, and cycles saved before it are kept.
     */
    public BasicResponse getCallCycleOld(){

        upDateProgress.progress(UpDateProgress.CALL_CYCLES);

        BasicResponse basicResponse = new BasicResponse();

        try {
            Call<List<CallCycleDto>> call = restInterface.getCallCycle(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getUserId());
            // The endpoint returns a bare list rather than a TransferObject, so there is no status
            // flag to check, and the result is true whenever nothing throws.
            List<CallCycleDto> callCycleDtos = call.execute().body();
            CallCycleRepo callCycleRepo = new CallCycleRepo(databaseUtils,Repositoryregistry.getRepository(IFormRepo.class,databaseUtils));

            for (CallCycleDto callCycleDto: callCycleDtos){
                callCycleRepo.save(callCycleDto.mapper());
            }

            basicResponse.Status = true;

        }catch (Exception e){
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get Call cycles";
        }

        return basicResponse;
    }

    /**
     * Follows the same flow as getCallCycleOld, using the V2 endpoint, DTO and CallCycleRepoV2.
     * This is the version the login chain calls.
     */
    public BasicResponse getCallCycleNew(){

        upDateProgress.progress(UpDateProgress.CALL_CYCLES);

        BasicResponse basicResponse = new BasicResponse();

        try {
            Call<List<CallCycleDtoV2>> call = restInterface.getCallCycleV2(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getUserId());
            List<CallCycleDtoV2> callCycleDtos = call.execute().body();
            CallCycleRepoV2 callCycleRepo = new CallCycleRepoV2(databaseUtils,Repositoryregistry.getRepository(IFormRepo.class,databaseUtils));

            for (CallCycleDtoV2 callCycleDto: callCycleDtos){
                callCycleRepo.save(callCycleDto.mapper());
            }

            basicResponse.Status = true;

        }catch (Exception e){
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get Call cycles";
        }

        return basicResponse;
    }

    /**
     * Starts as a success with Info set to Done and stores whatever ConfigDTO the server returns
     * in preferences. Only an IOException from the request turns the result false; any other
     * exception propagates, and inside login it is reported as Error Saving User.
     */
    public BasicResponse getConfig(){

        BasicResponse basicResponse = new BasicResponse();
        basicResponse.Info = "Done";
        basicResponse.Status = true;

        try {
            Call<ConfigDTO> call = restInterface.getConfig(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getUserId());
            ConfigDTO configDTO = call.execute().body();
            prefClass.setConfig(configDTO);

        } catch (IOException e) {
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get configuration";
        }

        return basicResponse;
    }

    /**
     * Starts as a success and passes the server's start/stop reason list whole to StartDayRepo.
     * Any exception makes the result false with its own Info.
     */
    public BasicResponse getReasonList(){

        BasicResponse basicResponse = new BasicResponse();
        basicResponse.Info = "Done";
        basicResponse.Status = true;

        try {
            Call<List<StartStopReasonList>> call = restInterface.getReasonList(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getUserId());
            List<StartStopReasonList> startStopReasonLists= call.execute().body();

            StartDayRepo startDayRepo = new StartDayRepo(databaseUtils);
            startDayRepo.saveStartStop(startStopReasonLists);

        } catch (Exception e) {
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get Reason list";
        }

        return basicResponse;
    }

    /**
     * Downloads the location tree in three steps: all structure levels, the given location itself,
     * then every location below it down to the lowest level. The result starts as the structure
     * step's outcome, and a structure failure does not stop the town fetch. A failed children
     * walk, or any exception in this block, replaces the result.
     */
    public BasicResponse getLocationById(UUID locationId){

        upDateProgress.progress(UpDateProgress.LOCATIONS);

        BasicResponse basicResponse = getLocationStructure();

        try {
            Call<LocationTown> call = restInterface.getLocationById(prefClass.getUserDetails().getUserName(),
                    prefClass.getUserDetails().getUserId(),locationId);
            LocationTown town = call.execute().body();

            ILocationTownRepo townRepo =  Repositoryregistry.getRepository(ILocationTownRepo.class, databaseUtils);
            townRepo.save(town);

            // The walk starts one level below the town's own structure level; for example, a town
            // at level 2 starts the walk at level 3. The structures must already be saved, because
            // the walk reads the lowest level from that repository.
            BasicResponse children = getLocationStructureChildren(town.getId(),town.getLocationStructureId()+1);
            if (!children.Status) {
                basicResponse = children;
            }
        } catch (Exception e) {
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get location";
        }

        return basicResponse;
    }

    /**
     * Saves every structure level the server lists for the user, creating a new repository per
     * item. The first exception stops the rest and marks the result false.
     */
    private BasicResponse getLocationStructure(){
        BasicResponse basicResponse = new BasicResponse();
        basicResponse.Info = "Done";
        basicResponse.Status = true;

        try {
            Call<List<LocationStructure>> call = restInterface.getLocationLocationStructure
                    (prefClass.getUserDetails().getUserName(),prefClass.getUserDetails().getUserId());
            List<LocationStructure> structures= call.execute().body();

            for (LocationStructure structure : structures){
                LocationStructureRepo locationStructureRepo = new LocationStructureRepo(databaseUtils);
                locationStructureRepo.save(structure);
            }

        } catch (Exception e) {
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get location structure";
        }

        return basicResponse;
    }

    /**
     * Walks the tree one level at a time, using the ids found at one level as the parents for the
     * next request. For example, with positionToSkipTo 3 and a lowest level of 5, level 3 is asked
     * for children of highParentLocation, level 4 for children of the towns found at level 3, and
     * level 5 for theirs. If positionToSkipTo is above the lowest level, no request is made and
     * the result is true.
     */
    private BasicResponse getLocationStructureChildren(UUID highParentLocation, int positionToSkipTo){
        BasicResponse basicResponse = new BasicResponse();
        basicResponse.Info = "Done";
        basicResponse.Status = true;

        try {

            LocationStructureRepo locationStructureRepo = new LocationStructureRepo(databaseUtils);
            // Read from the structures saved by getLocationStructure. The loop counts up to this
            // value, so the deepest level has the largest number.
            int lowestLocation =  locationStructureRepo.getLowestLevel();

            List<UUID> parentLocations = new ArrayList<>();
            parentLocations.add(highParentLocation);

            for (int position = positionToSkipTo; position <= lowestLocation; position++) {

                // Once a level returns no towns or a null body, the list stays empty and the
                // remaining levels are passed over without requests.
                if (!parentLocations.isEmpty()) {
                    LocationStructureChildrenDTO childrenDTO = new LocationStructureChildrenDTO(position, parentLocations);
                    Call<List<LocationTown>> call = restInterface.getLocationStructureChildren(prefClass.getUserDetails().getUserName(), prefClass.getUserDetails().getUserId(), childrenDTO);
                    List<LocationTown> towns = call.execute().body();
                    // Cleared only after the call has completed, so the list can be refilled with
                    // this level's town ids as the parents for the next level.
                    parentLocations.clear();
                    if (towns != null){
                        for (LocationTown town : towns){
                            ILocationTownRepo townRepo =  Repositoryregistry.getRepository(ILocationTownRepo.class, databaseUtils);
                            townRepo.save(town);

                            parentLocations.add(town.getId());
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            basicResponse.Status = false;
            basicResponse.Info = "Unable to get location";
        }

        return basicResponse;
    }

}
