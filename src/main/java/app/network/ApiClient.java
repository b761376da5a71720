/*
 * Wraps the server's REST endpoints in asynchronous methods. Each public method gets a Retrofit
 * instance from RetrofitProvider, creates the matching IHttp service, fills in the device-derived
 * apiKey and session values from the static ThisApp.authData, enqueues the Call, and turns the
 * outcome into a typed callback. Most methods share one dispatch: a 200 body with success 1 goes
 * to the caller's onSuccess, any other 200 goes to onError, and 401, 403, 500 or any other status
 * goes only to the HttpErrorListener, which is the Context given to the constructor. Shared state
 * is the static ThisApp fields and the static RetrofitProvider.useCache flag, and authenticate2 is
 * the only method here that writes ThisApp.authData.
 */
package app.network;

import android.content.Context;

import app.door.layout.AppPreferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import vn.rensaza.rensaza_dowes.api.IHttpBOQ;
import vn.rensaza.rensaza_dowes.api.IHttpFrame;
import vn.rensaza.rensaza_dowes.api.IHttpPrice;
import vn.rensaza.rensaza_dowes.api.IHttpProject;
import vn.rensaza.rensaza_dowes.api.IHttpStatic;
import vn.rensaza.rensaza_dowes.api.IHttpUser;
import vn.rensaza.rensaza_dowes.api.IHttpUserConfig;
import vn.rensaza.rensaza_dowes.app.ThisApp;
import vn.rensaza.rensaza_dowes.billing.PurchaseData;
import vn.rensaza.rensaza_dowes.bodies.CredentialBody;
import vn.rensaza.rensaza_dowes.bodies.DataBody;
import vn.rensaza.rensaza_dowes.bodies.DesignDataBody;
import vn.rensaza.rensaza_dowes.bodies.FrameDataBody;
import vn.rensaza.rensaza_dowes.bodies.ListBOQDocBody;
import vn.rensaza.rensaza_dowes.bodies.NameBody;
import vn.rensaza.rensaza_dowes.bodies.ParameterBody;
import vn.rensaza.rensaza_dowes.bodies.PasswordBody;
import vn.rensaza.rensaza_dowes.bodies.QuantityBody;
import vn.rensaza.rensaza_dowes.bodies.RBAuth;
import vn.rensaza.rensaza_dowes.bodies.RBBOQDocs;
import vn.rensaza.rensaza_dowes.bodies.RBCommon;
import vn.rensaza.rensaza_dowes.bodies.RBComponentSpec;
import vn.rensaza.rensaza_dowes.bodies.RBConfig;
import vn.rensaza.rensaza_dowes.bodies.RBDoor;
import vn.rensaza.rensaza_dowes.bodies.RBDoors;
import vn.rensaza.rensaza_dowes.bodies.RBFab;
import vn.rensaza.rensaza_dowes.bodies.RBFrameSource;
import vn.rensaza.rensaza_dowes.bodies.RBListHWS;
import vn.rensaza.rensaza_dowes.bodies.RBMats;
import vn.rensaza.rensaza_dowes.bodies.RBPolicy;
import vn.rensaza.rensaza_dowes.bodies.RBPriceItems;
import vn.rensaza.rensaza_dowes.bodies.RBProd;
import vn.rensaza.rensaza_dowes.bodies.RBProfileData;
import vn.rensaza.rensaza_dowes.bodies.RBProject;
import vn.rensaza.rensaza_dowes.bodies.RBProjects;
import vn.rensaza.rensaza_dowes.bodies.RBReadNumber;
import vn.rensaza.rensaza_dowes.bodies.RBStandardLength;
import vn.rensaza.rensaza_dowes.bodies.RBStatus;
import vn.rensaza.rensaza_dowes.bodies.RBUser;
import vn.rensaza.rensaza_dowes.bodies.RBUsers;
import vn.rensaza.rensaza_dowes.business_models.BOQDoc;
import vn.rensaza.rensaza_dowes.business_models.ComponentSpec;
import vn.rensaza.rensaza_dowes.business_models.Door;
import vn.rensaza.rensaza_dowes.business_models.FrameSource;
import vn.rensaza.rensaza_dowes.business_models.HardwareSet;
import vn.rensaza.rensaza_dowes.business_models.Material;
import vn.rensaza.rensaza_dowes.business_models.PolicyItem;
import vn.rensaza.rensaza_dowes.business_models.PriceItem;
import vn.rensaza.rensaza_dowes.business_models.ProfileData;
import vn.rensaza.rensaza_dowes.business_models.Project;
import vn.rensaza.rensaza_dowes.business_models.StandardLength;
import vn.rensaza.rensaza_dowes.common_models.AuthData;
import vn.rensaza.rensaza_dowes.common_models.User;
import vn.rensaza.rensaza_dowes.graphics.FabricationData;
import vn.rensaza.rensaza_dowes.graphics.ProdParam;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;
import vn.rensaza.rensaza_dowes.services.Util;

/**
 * Holds a Context and a listener cast from that same object. Every method builds its own Retrofit
 * service and Call, so one instance can serve any number of requests, including several in flight
 * at once.
 */
public class ApiClient {
    /**
     * Read once, when the instance is created, from AppPreferences.getDeviceId(), and never
     * reassigned in this class. It is the first argument of every endpoint call here except
     * getSystemStatus2, which sends no arguments at all.
     */
    private String apiKey = AppPreferences.getDeviceId();
    /**
     * Passed to RetrofitProvider.getRetrofit on every request, and also the object that receives
     * the HTTP error events through listener.
     */
    private final Context context;
    /**
     * Assigned only in the constructor, from the same object as context. For methods that switch
     * on the status code, it receives 401, 403, 500 and every other non-200 status instead of the
     * caller's callback.
     */
    private HttpErrorListener listener;

    /**
     * Sink for HTTP failures that callers of individual methods do not see. Which method is called
     * depends only on the status code, and each one gets the HTTP reason phrase from
     * response.message(), not the message field of the server's JSON body.
     */
    public interface HttpErrorListener {
        void onHttpError(String message);
        void onUnauthorized(String message);
        void onInternalError(String message);
        void onForbidden(String message);
    }

    /**
     * Used by overwriteNewOrderFrames, overwriteInstockFrames and overwriteBoqDocs through
     * handleStatusResponse. On a transport failure, onError gets code 0 from the two frame methods
     * and 400 from overwriteBoqDocs.
     */
    public interface StatusCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * Receives the data list of an RBPriceItems body from getPriceData. The list is passed on as
     * parsed, with no null or empty check in between.
     */
    public interface PriceItemsCallback {
        void onSuccess(List<PriceItem> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getFabData. saveFabricationData sends a list of the same FabricationData type back
     * to the server.
     */
    public interface FabricationCallback {
        void onSuccess(List<FabricationData> data);
        void onError(int code, String message);
    }

    /**
     * Filled only by getHardwareSets, with the list taken unchanged from the RBListHWS body.
     */
    public interface HardwareSetCallback {
        void onSuccess(List<HardwareSet> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getInstockFrame. overwriteInstockFrames sends a list of the same FrameSource type
     * back to IHttpFrame.
     */
    public interface FrameSourceCallback {
        void onSuccess(List<FrameSource> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getNewOrderFrame. overwriteNewOrderFrames sends a list of the same StandardLength
     * type back to IHttpFrame.
     */
    public interface StandardLengthCallback {
        void onSuccess(List<StandardLength> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getProjectBoq with the BOQ documents of ThisApp.currentProject as read when that
     * request was built.
     */
    public interface BoqDocsCallback {
        void onSuccess(List<BOQDoc> data);
        void onError(int code, String message);
    }

    /**
     * Filled by takeOffDesign with the materials list from the RBMats body.
     */
    public interface MaterialCallback {
        void onSuccess(List<Material> data);
        void onError(int code, String message);
    }

    /**
     * Result-only callback for the patch, save and license methods. All of them route 200
     * responses through handleUpdateResponse, so onSuccess carries no data.
     */
    public interface UpdateCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * Filled by createUser with the User parsed from the response, which is a different object
     * from the User that was sent.
     */
    public interface UserCallback {
        void onSuccess(User data);
        void onError(int code, String message);
    }

    /**
     * Filled by fetchUserByEmail. onSuccess can receive null when the server's success body holds
     * an empty user list.
     */
    public interface UserLookupCallback {
        void onSuccess(User data);
        void onError(int code, String message);
    }

    /**
     * Result-only callback for deleteBoqDoc, deleteDoor, deleteProject2 and deleteAccount, all
     * routed through handleDeleteResponse.
     */
    public interface DeleteCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * Filled by authenticate2. By the time onSuccess runs, ThisApp.authData already refers to the
     * same AuthData object that is passed in.
     */
    public interface AuthCallback {
        void onSuccess(AuthData data);
        void onError(int code, String message);
    }

    /**
     * Used only by changePassword, whose 200 handling is written inline rather than through a
     * helper.
     */
    public interface PasswordCallback {
        void onSuccess();
        void onError(int code, String message);
    }

    /**
     * Filled by getProjects with the projects listed for authData.master.
     */
    public interface ProjectsCallback {
        void onSuccess(List<Project> data);
        void onError(int code, String message);
    }

    /**
     * Filled by postProject with the Project parsed from the response body, not the argument that
     * was sent.
     */
    public interface ProjectCallback {
        void onSuccess(Project data);
        void onError(int code, String message);
    }

    /**
     * Gets the whole RBStatus body, not an inner data field, because getSystemStatus2 does no
     * success-flag check.
     */
    public interface SystemStatusCallback {
        void onSuccess(RBStatus data);
        void onError(int code, String message);
    }

    /**
     * Shared by getDoorsByProject and fetchTemplatesByType, so one handler can take either result.
     */
    public interface DoorsCallback {
        void onSuccess(List<Door> data);
        void onError(int code, String message);
    }

    /**
     * Filled by postDoor with the Door parsed from the response, which is separate from the Door
     * object that was sent.
     */
    public interface DoorCallback {
        void onSuccess(Door data);
        void onError(int code, String message);
    }

    /**
     * Filled by getReadNumber with the String the server returns. Nothing about it is computed on
     * the device.
     */
    public interface ReadNumberCallback {
        void onSuccess(String data);
        void onError(int code, String message);
    }

    /**
     * Filled by getSeriesConfig2 from the RBConfig body.
     */
    public interface SeriesConfigCallback {
        void onSuccess(List<SeriesConfig> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getProd2 from the RBProd body.
     */
    public interface ProdCallback {
        void onSuccess(List<ProdParam> data);
        void onError(int code, String message);
    }

    /**
     * Shared by getAllProfileData2 and getProfileData2. Both deliver a list, even when
     * getProfileData2 is asked for a single id.
     */
    public interface ProfileCallback {
        void onSuccess(List<ProfileData> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getComponentSpec2, whose request carries ThisApp.currentLanguage.
     */
    public interface ComponentSpecCallback {
        void onSuccess(List<ComponentSpec> data);
        void onError(int code, String message);
    }

    /**
     * Filled by getPolicy2, which sends no access token, so this callback can be served before any
     * login.
     */
    public interface PolicyCallback {
        void onSuccess(List<PolicyItem> data);
        void onError(int code, String message);
    }

    /**
     * Requires the Context to implement HttpErrorListener. Otherwise the cast fails and is
     * rethrown as a new ClassCastException whose message starts with context.toString(). A null
     * context passes the cast, leaving listener null.
     */
    public ApiClient(Context context) {
        this.context = context;

        try {
            this.listener = (HttpErrorListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCallAPIListener");
        }

        // RetrofitProvider.useCache is static, so this write reaches every ApiClient, not just
        // this one. takeOffDesign is the only method here that sets it to false, and the false
        // value stays until another ApiClient is constructed.
        RetrofitProvider.useCache = true;
    }

    /**
     * Loads the price list for the account in authData.master. On a 200, success 1 calls onSuccess
     * with the list. Another success value calls onError with 200 and data.message, and a null
     * body calls onError with 200 and the reason phrase. Any other status reaches only the
     * listener, so the callback never fires. A transport failure gives onError(400, ...). Most
     * loaders below follow this same dispatch.
     */
    public void getPriceData(final PriceItemsCallback callback) {
        // Fetched anew on every call. The service proxy from create() is also built per request
        // and is not kept after the call is enqueued.
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpPrice ihp = retrofit.create(IHttpPrice.class);
        // Sends authData.master as the account argument, where the user methods further down send
        // authData.email. ThisApp.authData must be set before this line runs, or it throws on the
        // calling thread before anything is enqueued.
        Call<RBPriceItems> call = ihp.getPriceData(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        // enqueue returns at once. Retrofit later calls exactly one of onResponse or onFailure for
        // this Call.
        call.enqueue(new Callback<RBPriceItems>() {
            @Override
            public void onResponse(Call<RBPriceItems> call, Response<RBPriceItems> response) {
                // Only 200 counts as success. For example, a 201 or 204 falls to default and
                // reaches listener.onHttpError, leaving the caller's callback uncalled.
                switch (response.code()) {
                    case 200:
                        RBPriceItems data = response.body();

                        if (data != null) {
                            // Application-level failure is carried inside a 200 body. Success 1
                            // means OK, and any other value, for example 0, sends the body's own
                            // message to onError together with code 200.
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            // Reached for a 200 whose body came back null. The caller then gets
                            // the HTTP reason phrase instead of a server message.
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    // These cases bypass the caller's callback completely. A screen waiting on
                    // this callback to hide a progress indicator gets no reply for these statuses
                    // and has to rely on the listener.
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBPriceItems> call, Throwable t) {
                // Network and body-conversion errors arrive here. The 400 is a fixed value, not a
                // status received from the server, and t.getMessage() may be null for some
                // throwables.
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Loads the fabrication data list for authData.master from the user-config endpoints, with the
     * same dispatch as getPriceData. saveFabricationData writes a list of this type back to the
     * same account.
     */
    public void getFabData(final FabricationCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUserConfig ihuc = retrofit.create(IHttpUserConfig.class);
        Call<RBFab> call = ihuc.getFabData(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        call.enqueue(new Callback<RBFab>() {
            @Override
            public void onResponse(Call<RBFab> call, Response<RBFab> response) {
                switch (response.code()) {
                    case 200:
                        RBFab data = response.body();

                        if (data != null) {
                            // Same flag rule as getPriceData: only 1 delivers data.data, and any
                            // other value passes data.message to onError with code 200.
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBFab> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Loads the hardware sets stored for authData.master through IHttpUserConfig.getHWS. Results
     * and errors flow as in getPriceData, and the list is not filtered or sorted.
     */
    public void getHardwareSets(final HardwareSetCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUserConfig ihuc = retrofit.create(IHttpUserConfig.class);
        Call<RBListHWS> call = ihuc.getHWS(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        call.enqueue(new Callback<RBListHWS>() {
            @Override
            public void onResponse(Call<RBListHWS> call, Response<RBListHWS> response) {
                switch (response.code()) {
                    case 200:
                        RBListHWS data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBListHWS> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Reads the in-stock frame list for authData.master through IHttpFrame. overwriteInstockFrames
     * sends the whole list of the same type back.
     */
    public void getInstockFrame(final FrameSourceCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpFrame ihf = retrofit.create(IHttpFrame.class);
        Call<RBFrameSource> call = ihf.getInstockFrame(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        call.enqueue(new Callback<RBFrameSource>() {
            @Override
            public void onResponse(Call<RBFrameSource> call, Response<RBFrameSource> response) {
                switch (response.code()) {
                    case 200:
                        RBFrameSource data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBFrameSource> call, Throwable t) {
                // Same fixed 400 on transport failure as the loaders above, while the two frame
                // overwrite methods report 0 for the same situation.
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Reads the StandardLength entries for authData.master. overwriteNewOrderFrames writes a list
     * of the same type back as a whole.
     */
    public void getNewOrderFrame(final StandardLengthCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpFrame ihf = retrofit.create(IHttpFrame.class);
        Call<RBStandardLength> call = ihf.getNewOrderFrame(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        call.enqueue(new Callback<RBStandardLength>() {
            @Override
            public void onResponse(Call<RBStandardLength> call, Response<RBStandardLength> response) {
                switch (response.code()) {
                    case 200:
                        RBStandardLength data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBStandardLength> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Lists the BOQ documents of the project currently held in ThisApp.currentProject, with the
     * same dispatch as getPriceData.
     */
    public void getProjectBoq(final BoqDocsCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpBOQ ihb = retrofit.create(IHttpBOQ.class);
        // currentProject.id is read here, when the request is built, not when the response
        // arrives. Changing projects afterwards does not change which documents come back, and a
        // null currentProject throws before anything is enqueued.
        Call<RBBOQDocs> call = ihb.getProjectBOQ(apiKey, ThisApp.authData.accessToken, ThisApp.currentProject.id);

        call.enqueue(new Callback<RBBOQDocs>() {
            @Override
            public void onResponse(Call<RBBOQDocs> call, Response<RBBOQDocs> response) {
                switch (response.code()) {
                    case 200:
                        RBBOQDocs data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBBOQDocs> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Unlike getProjectBoq, takes the project id as an argument instead of reading
     * ThisApp.currentProject, so it can load doors for any project.
     */
    public void getDoorsByProject(String projectId, final DoorsCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBDoors> call = ihp.getDoorsByProject(apiKey, ThisApp.authData.accessToken, projectId);

        call.enqueue(new Callback<RBDoors>() {
            @Override
            public void onResponse(Call<RBDoors> call, Response<RBDoors> response) {
                switch (response.code()) {
                    case 200:
                        RBDoors data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBDoors> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Creates a door on the server and returns, through onSuccess, the Door parsed from the
     * response body rather than the argument.
     */
    public void postDoor(Door door, final DoorCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);

        // Mutates the caller's object before sending. Any userEmail the caller set is replaced
        // with authData.master, and the caller's Door keeps that value after the call.
        door.userEmail = ThisApp.authData.master;

        Call<RBDoor> call = ihp.postDoor(apiKey, ThisApp.authData.accessToken, door);

        call.enqueue(new Callback<RBDoor>() {
            @Override
            public void onResponse(Call<RBDoor> call, Response<RBDoor> response) {
                switch (response.code()) {
                    case 200:
                        RBDoor data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBDoor> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Creates a project and returns, through onSuccess, the Project parsed from the response,
     * which may carry fields filled in by the server.
     */
    public void postProject(Project project, final ProjectCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);

        // Overwrites the caller's project.email with authData.master, so the project is always
        // posted under the master account, whatever the caller set.
        project.email = ThisApp.authData.master;

        Call<RBProject> call = ihp.postProject(apiKey, ThisApp.authData.accessToken, project);

        call.enqueue(new Callback<RBProject>() {
            @Override
            public void onResponse(Call<RBProject> call, Response<RBProject> response) {
                switch (response.code()) {
                    case 200:
                        RBProject data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBProject> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Sends the int argument to IHttpStatic.getReadNumber and returns the server's String
     * unchanged. No range check is done here, so zero or negative values go out as given.
     */
    public void getReadNumber(int digits, final ReadNumberCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBReadNumber> call = ihs.getReadNumber(apiKey, ThisApp.authData.accessToken, digits);

        call.enqueue(new Callback<RBReadNumber>() {
            @Override
            public void onResponse(Call<RBReadNumber> call, Response<RBReadNumber> response) {
                switch (response.code()) {
                    case 200:
                        RBReadNumber data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBReadNumber> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Sends only the apiKey and access token, with no account argument, so nothing in this call
     * ties the result to authData.master.
     */
    public void getSeriesConfig2(final SeriesConfigCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBConfig> call = ihs.getSeriesConfig(apiKey, ThisApp.authData.accessToken);

        call.enqueue(new Callback<RBConfig>() {
            @Override
            public void onResponse(Call<RBConfig> call, Response<RBConfig> response) {
                switch (response.code()) {
                    case 200:
                        RBConfig data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBConfig> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Same request shape as getSeriesConfig2, with the apiKey and token only, returning the
     * ProdParam list from the RBProd body.
     */
    public void getProd2(final ProdCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBProd> call = ihs.getProd(apiKey, ThisApp.authData.accessToken);

        call.enqueue(new Callback<RBProd>() {
            @Override
            public void onResponse(Call<RBProd> call, Response<RBProd> response) {
                switch (response.code()) {
                    case 200:
                        RBProd data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBProd> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Loads every profile the endpoint returns. getProfileData2 asks for one id and reports
     * through the same ProfileCallback.
     */
    public void getAllProfileData2(final ProfileCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBProfileData> call = ihs.getAllProfileData(apiKey, ThisApp.authData.accessToken);

        call.enqueue(new Callback<RBProfileData>() {
            @Override
            public void onResponse(Call<RBProfileData> call, Response<RBProfileData> response) {
                switch (response.code()) {
                    case 200:
                        RBProfileData data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBProfileData> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Returns a list even for one id. A caller expecting one profile must handle an empty list, or
     * one with more entries, on its own.
     */
    public void getProfileData2(String profileId, final ProfileCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBProfileData> call = ihs.getProfileData(apiKey, ThisApp.authData.accessToken, profileId);

        call.enqueue(new Callback<RBProfileData>() {
            @Override
            public void onResponse(Call<RBProfileData> call, Response<RBProfileData> response) {
                switch (response.code()) {
                    case 200:
                        RBProfileData data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBProfileData> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Component specs are requested in the language found in ThisApp.currentLanguage when this
     * method runs, and a later language change does not affect a request already built.
     */
    public void getComponentSpec2(final ComponentSpecCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBComponentSpec> call = ihs.getComponentSpec(apiKey, ThisApp.authData.accessToken, ThisApp.currentLanguage);

        call.enqueue(new Callback<RBComponentSpec>() {
            @Override
            public void onResponse(Call<RBComponentSpec> call, Response<RBComponentSpec> response) {
                switch (response.code()) {
                    case 200:
                        RBComponentSpec data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBComponentSpec> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Differs from the other loaders in two ways. It sends no access token and reads no
     * ThisApp.authData. Also, a 200 with any success value other than 1 reports the reason phrase
     * instead of the server's message.
     */
    public void getPolicy2(final PolicyCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBPolicy> call = ihs.getPolicy(apiKey, ThisApp.currentLanguage);

        call.enqueue(new Callback<RBPolicy>() {
            @Override
            public void onResponse(Call<RBPolicy> call, Response<RBPolicy> response) {
                switch (response.code()) {
                    case 200:
                        RBPolicy data = response.body();

                        // A null body and a failed flag share one branch. With a 200 status,
                        // onError therefore gets code 200 and the HTTP reason phrase, whatever
                        // message the body held.
                        if (data != null && data.success == 1) {
                            callback.onSuccess(data.data);
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBPolicy> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Lists the projects owned by authData.master. Dispatch is identical to getPriceData.
     */
    public void getProjects(final ProjectsCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBProjects> call = ihp.getProjects(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master);

        call.enqueue(new Callback<RBProjects>() {
            @Override
            public void onResponse(Call<RBProjects> call, Response<RBProjects> response) {
                switch (response.code()) {
                    case 200:
                        RBProjects data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBProjects> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Sends no apiKey or token and is the only method that ignores the status code. Any response
     * whose body Retrofit parsed counts as success, and the whole RBStatus goes to onSuccess.
     */
    public void getSystemStatus2(final SystemStatusCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBStatus> call = ihs.getSystemStatus();

        call.enqueue(new Callback<RBStatus>() {
            @Override
            public void onResponse(Call<RBStatus> call, Response<RBStatus> response) {
                // Retrofit leaves body() null for non-2xx responses. A 401 or 500 here therefore
                // reaches onError with its real code, and the listener is never involved.
                RBStatus data = response.body();

                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<RBStatus> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Wraps the quantity in QuantityBody and sends it for one door. No range check is made here,
     * so zero or negative quantities reach the server as given.
     */
    public void patchDoorQuantity2(String doorId, int quantity, final UpdateCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.patchDoorQuantity(apiKey, ThisApp.authData.accessToken, doorId, new QuantityBody(quantity));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                // Status handling is shared through handleUpdateResponse, so this call adds only
                // its own transport-failure branch.
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Sends the caller-built ParameterBody as it is. Unlike patchDoorQuantity2 and patchDoorName2,
     * no wrapping body is created here.
     */
    public void patchDoorParam2(String doorId, ParameterBody paramBody, final UpdateCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.patchDoorParam(apiKey, ThisApp.authData.accessToken, doorId, paramBody);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Wraps the name in NameBody. An empty or null name is sent unchanged, since nothing is
     * checked on the device.
     */
    public void patchDoorName2(String doorId, String name, final UpdateCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.patchDoorName(apiKey, ThisApp.authData.accessToken, doorId, new NameBody(name));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Takes the path id from project.id and sends the whole Project as the body. Unlike
     * postProject, it does not set project.email, so the body carries whatever email the object
     * already holds.
     */
    public void patchProject2(Project project, final UpdateCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.patchProject(apiKey, ThisApp.authData.accessToken, project.id, project);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Posts a design body and receives the computed material list through the usual 200 dispatch.
     * It is the only method that turns the static useCache flag off.
     */
    public void takeOffDesign(DesignDataBody body, final MaterialCallback callback) {
        // Set before getRetrofit so the instance on the next line is fetched with the flag already
        // false. No method here sets it back, so later requests from any existing ApiClient also
        // see false until a new ApiClient is constructed.
        RetrofitProvider.useCache = false;

        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpStatic ihs = retrofit.create(IHttpStatic.class);
        Call<RBMats> call = ihs.takeOff2(apiKey, ThisApp.authData.accessToken, body);

        call.enqueue(new Callback<RBMats>() {
            @Override
            public void onResponse(Call<RBMats> call, Response<RBMats> response) {
                switch (response.code()) {
                    case 200:
                        RBMats data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBMats> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Replaces the fabrication data stored for authData.master, the account getFabData reads from.
     * The result comes back through handleUpdateResponse.
     */
    public void saveFabricationData(List<FabricationData> data, final UpdateCallback callback) {
        // The list is turned into a string by Util.toJson on the calling thread, before the request
        // exists, and sent inside DataBody.
        String json = Util.toJson(data);

        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUserConfig ihuc = retrofit.create(IHttpUserConfig.class);
        Call<RBCommon> call = ihuc.patchFabData(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master, new DataBody(json));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Replaces the price data for authData.master, the counterpart of getPriceData. The JSON is
     * built from the list on the calling thread before the Retrofit instance is fetched, so a
     * large list delays the caller by that much.
     */
    public void savePriceData(List<PriceItem> data, final UpdateCallback callback) {
        String json = Util.toJson(data);

        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpPrice ihp = retrofit.create(IHttpPrice.class);
        // The account argument is authData.master, as in getPriceData, so a save and a later load
        // address the same account.
        Call<RBCommon> call = ihp.patchPriceData(apiKey, ThisApp.authData.accessToken, ThisApp.authData.master, new DataBody(json));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Replaces the new-order frame list for authData.master as a whole. The JSON goes in the third
     * FrameDataBody argument with the second left null, the reverse of overwriteInstockFrames.
     */
    public void overwriteNewOrderFrames(List<StandardLength> data, final StatusCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpFrame ihf = retrofit.create(IHttpFrame.class);
        // Util.toJson runs here, before the request exists, so an exception during serialization
        // surfaces to the caller and not through the callback.
        FrameDataBody frameBody = new FrameDataBody(ThisApp.authData.master, null, Util.toJson(data));

        Call<RBCommon> call = ihf.overwriteNewOrderFrame(apiKey, ThisApp.authData.accessToken, frameBody);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                // handleStatusResponse gives the same routing as the other helpers: only a 200
                // reaches the StatusCallback.
                handleStatusResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                // Transport failures give code 0 here and in overwriteInstockFrames, while the
                // rest of the class uses 400. A caller that tests the code must allow for both
                // values.
                callback.onError(0, t.getMessage());
            }

        });
    }

    /**
     * Replaces the in-stock frame list for authData.master. The JSON fills the second
     * FrameDataBody argument and the third is null.
     */
    public void overwriteInstockFrames(List<FrameSource> data, final StatusCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpFrame ihf = retrofit.create(IHttpFrame.class);
        FrameDataBody frameBody = new FrameDataBody(ThisApp.authData.master, Util.toJson(data), null);

        Call<RBCommon> call = ihf.overwriteInstockFrame(apiKey, ThisApp.authData.accessToken, frameBody);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleStatusResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                // As in overwriteNewOrderFrames, a network or conversion error reports code 0 with
                // the throwable's message, which may be null.
                callback.onError(0, t.getMessage());
            }

        });
    }

    /**
     * Replaces the BOQ documents on the server with the given list.
     */
    public void overwriteBoqDocs(List<BOQDoc> docs, final StatusCallback callback) {
        // Stamps every document with authData.master before sending, which changes the caller's
        // objects. An empty list sends an empty ListBOQDocBody, and a null list throws here before
        // any request is made.
        for (BOQDoc doc : docs) {
            doc.userEmail = ThisApp.authData.master;
        }

        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpBOQ ihb = retrofit.create(IHttpBOQ.class);
        Call<RBCommon> call = ihb.overwriteBOQDocs(apiKey, ThisApp.authData.accessToken, new ListBOQDocBody(docs));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleStatusResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Deletes one BOQ document by its id. A 200 with success 1 is the only outcome that calls
     * onSuccess.
     */
    public void deleteBoqDoc(String id, final DeleteCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpBOQ ihb = retrofit.create(IHttpBOQ.class);
        Call<RBCommon> call = ihb.deleteBOQDoc(apiKey, ThisApp.authData.accessToken, id);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleDeleteResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Deletes one door by id through IHttpProject. Any list of doors the caller is holding is not
     * updated here.
     */
    public void deleteDoor(String doorId, final DeleteCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.deleteDoorById(apiKey, ThisApp.authData.accessToken, doorId);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleDeleteResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Deletes a project by id. ThisApp.currentProject is not cleared, so if it pointed to this
     * project, getProjectBoq still sends its id afterwards.
     */
    public void deleteProject2(String projectId, final DeleteCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBCommon> call = ihp.deleteProject(apiKey, ThisApp.authData.accessToken, projectId);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleDeleteResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Deletes the account keyed by authData.email and confirmed with the given password.
     * ThisApp.authData is left as it is after success, so ending the session is up to the caller.
     */
    public void deleteAccount(String password, final DeleteCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBCommon> call = ihu.deleteAccount(apiKey, ThisApp.authData.accessToken, ThisApp.authData.email, password);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleDeleteResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Registration call that sends only the apiKey and the User. It reads no ThisApp.authData, so
     * it can run before authenticate2.
     */
    public void createUser(User user, UserCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBUser> call = ihu.postUser(apiKey, user);

        call.enqueue(new Callback<RBUser>() {
            @Override
            public void onResponse(Call<RBUser> call, Response<RBUser> response) {
                switch (response.code()) {
                    case 200:
                        RBUser data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                // data.data is the server's copy of the user. The argument object
                                // is not updated with any id or fields the server assigned.
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBUser> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Updates the user stored under authData.email with the fields of the given User, which goes
     * out as the request body.
     */
    public void patchUserInfo(User user, final UpdateCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBCommon> call = ihu.patchUserInfo(apiKey, ThisApp.authData.accessToken, ThisApp.authData.email, user);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Records a purchase against the logged-in email rather than master.
     */
    public void patchLicense(PurchaseData purchaseData, final UpdateCallback callback) {
        // Mutates the caller's PurchaseData. Its user email becomes authData.email, which is also
        // sent as a separate argument, so both always match.
        purchaseData.setUserEmail(ThisApp.authData.email);

        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBCommon> call = ihu.patchLicense(apiKey, ThisApp.authData.accessToken, ThisApp.authData.email, purchaseData);

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                handleUpdateResponse(response, callback);
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Logs in with a CredentialBody built from the arguments and a fixed client label, sending no
     * token. The CredentialBody constructor takes email, deviceId, password, which is a different
     * order from this method's parameters.
     */
    public void authenticate2(String email, String password, String deviceId, final AuthCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBAuth> call = ihu.authenticate(apiKey, new CredentialBody(email, deviceId, password, "dowes-android"));

        call.enqueue(new Callback<RBAuth>() {
            @Override
            public void onResponse(Call<RBAuth> call, Response<RBAuth> response) {
                switch (response.code()) {
                    case 200:
                        RBAuth data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                // Stored before the callback runs, so code inside onSuccess and
                                // every later request from any ApiClient uses the new accessToken,
                                // master and email. A failed login leaves the previous authData in
                                // place.
                                ThisApp.authData = data.data;
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        // A 401 for this login reaches listener.onUnauthorized, not
                        // callback.onError, so the caller learns of it only through the listener.
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBAuth> call, Throwable t) {
                // A login that fails in transport reports code 400, the same value the loaders
                // use, and authData stays unchanged.
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Resets a password by userId and resetToken instead of the session token, so it does not
     * depend on ThisApp.authData. Only PasswordBody(newPassword) is sent as the body.
     */
    public void changePassword(String userId, String resetToken, String newPassword, final PasswordCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);

        User user = new User();
        user.password = newPassword;

        Call<RBCommon> call = ihu.patchPassword(apiKey, userId, resetToken, new PasswordBody(newPassword));

        call.enqueue(new Callback<RBCommon>() {
            @Override
            public void onResponse(Call<RBCommon> call, Response<RBCommon> response) {
                switch (response.code()) {
                    case 200:
                        RBCommon data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                // On success nothing local is updated. The stored session in
                                // ThisApp.authData keeps whatever it held before.
                                callback.onSuccess();
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBCommon> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Looks up users by authData.email and hands back at most one.
     */
    public void fetchUserByEmail(final UserLookupCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpUser ihu = retrofit.create(IHttpUser.class);
        Call<RBUsers> call = ihu.getUserByEmail(apiKey, ThisApp.authData.accessToken, ThisApp.authData.email);

        call.enqueue(new Callback<RBUsers>() {
            @Override
            public void onResponse(Call<RBUsers> call, Response<RBUsers> response) {
                switch (response.code()) {
                    case 200:
                        RBUsers data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                // A success body must carry a list, because size() is called on it
                                // directly. With one or more users the first element is taken, and
                                // with none, onSuccess gets null rather than an error.
                                callback.onSuccess(data.data.size() > 0 ? data.data.get(0) : null);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBUsers> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });
    }

    /**
     * Fetches template doors of the given type. They share the Door list shape and DoorsCallback
     * with getDoorsByProject, so one handler can serve both.
     */
    public void fetchTemplatesByType(String type, final DoorsCallback callback) {
        Retrofit retrofit = RetrofitProvider.getRetrofit(context);

        IHttpProject ihp = retrofit.create(IHttpProject.class);
        Call<RBDoors> call = ihp.getTemplatesByType(apiKey, ThisApp.authData.accessToken, type);

        call.enqueue(new Callback<RBDoors>() {
            @Override
            public void onResponse(Call<RBDoors> call, Response<RBDoors> response) {
                switch (response.code()) {
                    case 200:
                        RBDoors data = response.body();

                        if (data != null) {
                            if (data.success == 1) {
                                callback.onSuccess(data.data);
                            } else {
                                callback.onError(response.code(), data.message);
                            }
                        } else {
                            callback.onError(response.code(), response.message());
                        }

                        break;
                    case 401:
                        listener.onUnauthorized(response.message());
                        break;
                    case 403:
                        listener.onForbidden(response.message());
                        break;
                    case 500:
                        listener.onInternalError(response.message());
                        break;
                    default:
                        listener.onHttpError(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<RBDoors> call, Throwable t) {
                callback.onError(400, t.getMessage());
            }

        });

    }

    /**
     * Shared dispatch for calls that return only RBCommon. A 200 with success 1 calls onSuccess, a
     * 200 with another flag passes data.message, and a 200 with no body passes the reason phrase.
     * Every other status goes only to the listener.
     */
    private void handleUpdateResponse(Response<RBCommon> response, UpdateCallback callback) {
        switch (response.code()) {
            case 200:
                RBCommon data = response.body();

                if (data != null) {
                    if (data.success == 1) {
                        callback.onSuccess();
                    } else {
                        callback.onError(response.code(), data.message);
                    }
                } else {
                    callback.onError(response.code(), response.message());
                }

                break;
            case 401:
                listener.onUnauthorized(response.message());
                break;
            case 403:
                listener.onForbidden(response.message());
                break;
            case 500:
                listener.onInternalError(response.message());
                break;
            default:
                listener.onHttpError(response.message());
                break;
        }
    }

    /**
     * Same logic as handleUpdateResponse, typed for DeleteCallback. The three helpers differ only
     * in callback type, so a change to the routing rules must be repeated in each helper and in
     * the inline switches of the other methods.
     */
    private void handleDeleteResponse(Response<RBCommon> response, DeleteCallback callback) {
        switch (response.code()) {
            case 200:
                RBCommon data = response.body();

                // For example, a 200 body with success 0 and message text gives
                // callback.onError(200, that text), and the deleted item is left in place.
                if (data != null) {
                    if (data.success == 1) {
                        callback.onSuccess();
                    } else {
                        callback.onError(response.code(), data.message);
                    }
                } else {
                    callback.onError(response.code(), response.message());
                }

                break;
            case 401:
                listener.onUnauthorized(response.message());
                break;
            case 403:
                listener.onForbidden(response.message());
                break;
            case 500:
                listener.onInternalError(response.message());
                break;
            default:
                listener.onHttpError(response.message());
                break;
        }
    }

    /**
     * Serves the overwrite methods. Routing matches the other two helpers: for example, a 403
     * calls listener.onForbidden and leaves the StatusCallback uncalled.
     */
    private void handleStatusResponse(Response<RBCommon> response, StatusCallback callback) {
        switch (response.code()) {
            case 200:
                RBCommon data = response.body();

                if (data != null) {
                    if (data.success == 1) {
                        callback.onSuccess();
                    } else {
                        callback.onError(response.code(), data.message);
                    }
                } else {
                    // Reached when a 200 arrives with no parsed body. The caller then gets code
                    // 200 and the HTTP reason phrase, as in the other helpers.
                    callback.onError(response.code(), response.message());
                }

                break;
            case 401:
                listener.onUnauthorized(response.message());
                break;
            case 403:
                listener.onForbidden(response.message());
                break;
            case 500:
                listener.onInternalError(response.message());
                break;
            default:
                listener.onHttpError(response.message());
                break;
        }
    }
}
