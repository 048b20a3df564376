/*
 * Declares the server API as a Retrofit interface; each method becomes a POST to a path relative
 * to the base URL the Retrofit instance is built with. Almost every argument is sent as a URL
 * query parameter, even on POST. Only passwords, verification codes and uploaded files go in the
 * request body, as form fields or multipart parts. Each method returns an unexecuted Call, so
 * nothing is sent until the caller executes or enqueues it, and the reply is converted into the
 * named model by the Retrofit instance's converter. Several paths are reached by more than one
 * method, each reading the reply as a different model.
 */
package com.brareto.cleanappprovider.Network

import com.brareto.cleanappprovider.Models.AboutAppResponse
import com.brareto.cleanappprovider.Models.BaseResponse
import com.brareto.cleanappprovider.Models.CarServiceResponse
import com.brareto.cleanappprovider.Models.ChooseCatResponse
import com.brareto.cleanappprovider.Models.ClothesServicesResponse
import com.brareto.cleanappprovider.Models.ContactResponse
import com.brareto.cleanappprovider.Models.DelegateDetailsResponse
import com.brareto.cleanappprovider.Models.DelegatesResponse
import com.brareto.cleanappprovider.Models.InvoiceResponse
import com.brareto.cleanappprovider.Models.ListResponse
import com.brareto.cleanappprovider.Models.LocationServiceResponse
import com.brareto.cleanappprovider.Models.NotificationResponse
import com.brareto.cleanappprovider.Models.OrderDelegateResponse
import com.brareto.cleanappprovider.Models.OrderDetailsResponse
import com.brareto.cleanappprovider.Models.OrderResponse
import com.brareto.cleanappprovider.Models.ProductResponse
import com.brareto.cleanappprovider.Models.SendOrderDelegateResponse
import com.brareto.cleanappprovider.Models.SubCategoryResponse
import com.brareto.cleanappprovider.Models.SwitchNotification
import com.brareto.cleanappprovider.Models.TrackOrderDelegateResponse
import com.brareto.cleanappprovider.Models.UserResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit generates the implementation from these annotations. Methods with no body-annotated
 * parameter send a POST with an empty body.
 */
interface Service {
    /**
     * The lang value is passed through unchanged as a query parameter, as in most methods below.
     */
    @POST("cities")
    fun cities(@Query("lang")l:String):Call<ListResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so switchNotification(5, null)
     * posts to switch-notification?user_id=5 with no switch parameter at all.
     */
    @POST("switch-notification")
    fun switchNotification(@Query("user_id")u:Int,
                           @Query("switch")s:Int?):Call<SwitchNotification>

    @POST("unread-notifications")
    fun UnRead(@Query("user_id")u:Int):Call<SwitchNotification>

    /**
     * Sends the same device_type and device_id pair that sign-in and the sign-up methods send,
     * together with the user id. The reply is read as an AboutAppResponse.
     */
    @POST("log-out")
    fun logOut(@Query("lang")l:String,
               @Query("user_id")u:Int,
               @Query("device_type")d:String,
               @Query("device_id")d2:String):Call<AboutAppResponse>

    @Multipart
    @POST("sign-up-provider")
    fun signUpProvider(@Query("phone")p:String?,@Query("name")name:String?, @Part("password")p2:RequestBody?,
                       @Query("device_id")d:String?, @Query("device_type")d2:String?,@Query("manager_name")mm:String?,
                       @Query("owner_name")oo:String?, @Query("phone_number")p3:String?, @Query("city_id")city:Int,
                       @Query("address")add:String?,@Query("lat")lat:String?, @Query("lng")lng:String?,
                       @Part personal_id: MultipartBody.Part?,@Part shop_license: MultipartBody.Part?,
                       @Part commercial: MultipartBody.Part?, @Part bank_account: MultipartBody.Part?,
                       @Query("working_from")from:String?, @Query("working_to")to:String?,
                       @Query("workdays")days:String?, @Part place_images: MutableList<MultipartBody.Part>,
                       @Query("lang")lang:String?):Call<UserResponse>

    @POST("provider-delegates")
    fun getDelegates(@Query("lang")l:String,
                     @Query("provider_id")p:Int):Call<DelegatesResponse>

    @Multipart
    @POST("add-delegate")
    fun addDelegate(@Query("lang")l:String, @Query("provider_id")id:Int,
                    @Query("name")name:String,@Query("phone")p:String?,
                    @Query("description_ar")desc:String, @Query("description_en")desc2:String,
                    @Part("password")pass:RequestBody,@Part avatar: MultipartBody.Part?):Call<AboutAppResponse>

    /**
     * Mixes URL query values with multipart parts. The password is a part named "password". The
     * file parts carry no name in the annotation, so each MultipartBody.Part must already hold its
     * own form name, for example one built with createFormData. A null part is skipped, so a
     * missing document is left out of the body instead of failing the call.
     */
    @Multipart
    @POST("sign-up-delegate")
    fun singUpDelegate(@Query("phone")p:String?, @Query("name")name:String?,
                       @Part("password")pass:RequestBody?,@Query("device_id")d:String?,
                       @Query("device_type")d2:String?, @Query("another_phone")p1:String?,
                       @Query("home_phone")p2:String?, @Query("home_adress")add:String?,
                       @Part personal_id: MultipartBody.Part?, @Part avatar: MultipartBody.Part?,
                       @Part checkup_medical: MultipartBody.Part?,@Part bank_account: MultipartBody.Part?,
                       @Part license_image: MultipartBody.Part?, @Part image_form: MultipartBody.Part?,
                       @Part car_image: MultipartBody.Part?, @Query("car_model")car:String?,
                       @Query("lang")lang:String?):Call<UserResponse>

    @POST("about")
    fun About(@Query("lang")lang:String):Call<AboutAppResponse>

    /**
     * Only lang is required. Any of name, email or message that is null is dropped from the URL.
     */
    @POST("contact-us")
    fun contact(@Query("lang")lang: String,@Query("name")name:String?,
                @Query("email")e:String?, @Query("message")msg:String?):Call<ContactResponse>

    @POST("terms")
    fun Terms(@Query("lang")lang:String):Call<AboutAppResponse>

    @POST("categories")
    fun categories(@Query("lang") l:String,
                   @Query("user_id") u:Int):Call<ListResponse>

    /**
     * Same shape as categories, plus the category_id whose subcategories are requested.
     */
    @POST("subcategories")
    fun subCategory(@Query("lang") l:String,
                    @Query("user_id") u:Int,
                    @Query("category_id") cat:Int):Call<SubCategoryResponse>

    /**
     * Sends the same three values as subCategory to a different path, and the reply is read as
     * ChooseCatResponse.
     */
    @POST("provider-category")
    fun chooseCategory(@Query("lang") l:String,
                       @Query("user_id") u:Int,
                       @Query("category_id") cat:Int):Call<ChooseCatResponse>

    /**
     * checked_services is a single String sent verbatim. Its format is whatever the caller
     * assembles, because this interface does no list encoding.
     */
    @POST("get-products")
    fun getProducts(@Query("lang") l:String,
                    @Query("user_id") u:Int,
                    @Query("subcategory_id") cat:Int,
                    @Query("checked_services") c:String):Call<ProductResponse>

    /**
     * All prices travel in one prices string. subcategory_price is omitted from the URL when null.
     */
    @POST("products-price")
    fun addProduct(@Query("lang") l:String,
                   @Query("provider_id") id:Int,
                   @Query("prices") r:String,
                   @Query("subcategory_price") s:String?):Call<AboutAppResponse>

    /**
     * status is sent verbatim as the order filter.
     */
    @POST("provider-orders")
    fun orders(@Query("lang") l:String,
               @Query("provider_id") pro:Int,
               @Query("status") st:String):Call<OrderResponse>

    @POST("provider-delegate-details")
    fun DelegateDetails(@Query("lang") l:String,
                        @Query("delegate_id") del:Int):Call<DelegateDetailsResponse>

    /**
     * avatar must be non-null in practice. With a null avatar the multipart body has no parts, and
     * OkHttp refuses to build an empty multipart body when the request is created.
     */
    @Multipart
    @POST("edit-profile-provider")
    fun UpdateAvatar(@Query("lang") l:String,
                     @Query("user_id") del:Int,
                     @Part avatar: MultipartBody.Part?):Call<UserResponse>

    /**
     * Same path, parameters and reply type as UpdateAvatar, so both build identical requests,
     * including the empty-body failure when avatar is null.
     */
    @Multipart
    @POST("edit-profile-provider")
    fun EditAvatar(@Query("lang") l:String,
                     @Query("user_id") del:Int,
                     @Part avatar: MultipartBody.Part?):Call<UserResponse>

    /**
     * The form-encoded body holds only the password. A null password is skipped, leaving an empty
     * form body while the other values still go in the URL. Only the Arabic description is sent
     * here.
     */
    @FormUrlEncoded
    @POST("edit-provider-delegate")
    fun EditDelegate(@Query("lang") l:String,
                   @Query("provider_id") pro:Int,
                   @Query("delegate_id") del:Int,
                   @Query("name") name:String,
                   @Query("description_ar") desc:String,
                   @Query("phone") p:String?,
                   @Field("password") pass:String?):Call<DelegateDetailsResponse>

    /**
     * Identifies the delegate by both provider_id and delegate_id.
     */
    @POST("delete-provider-delegate")
    fun deleteDelegate(@Query("lang") l:String,
                   @Query("provider_id") pro:Int,
                   @Query("delegate_id") del:Int):Call<AboutAppResponse>


    @POST("notifications")
    fun Notification(@Query("lang") l:String,
                     @Query("user_id") u:Int):Call<NotificationResponse>

    /**
     * Removes one notification, chosen by notification_id, for the given user.
     */
    @POST("delete-notification")
    fun delete(@Query("lang") l:String,
               @Query("user_id") u:Int,
               @Query("notification_id") id:Int):Call<AboutAppResponse>

    /**
     * The password is the only value in the form body. Phone, device values and lang go in the
     * URL.
     */
    @FormUrlEncoded
    @POST("sign-in")
    fun SignIn(@Query("phone")p:String, @Field("password")pass:String,
               @Query("device_id")d:String, @Query("device_type")d2:String,
               @Query("lang")l:String):Call<UserResponse>

    @POST("forget-password")
    fun ForGot(@Query("phone")p:String,
                   @Query("lang")l:String):Call<UserResponse>

    @FormUrlEncoded
    @POST("check-code")
    fun CheckCode(@Query("user_id")u:Int,
               @Field("code")c:String, @Query("lang")l:String):Call<UserResponse>

    @POST("resend-code")
    fun ReSend(@Query("user_id")u:Int):Call<AboutAppResponse>

    /**
     * Carries the new password and the code together in the form body, with user_id and lang in
     * the URL.
     */
    @FormUrlEncoded
    @POST("update-password")
    fun NewPass(@Query("user_id")u:Int,
               @Field("password")p:String, @Field("code")c:String,
               @Query("lang")l:String):Call<UserResponse>

    @POST("edit-profile-provider")
    fun editProfile(@Query("lang") l:String,
                    @Query("user_id") u:Int,
                    @Query("name") name:String?,
                    @Query("phone") p:String?,
                    @Query("description_ar") desc:String?,
                    @Query("description_en") desc2:String?,
                    @Query("lat") lat:String?,
                    @Query("lng") lng:String?,
                    @Query("address") add:String?):Call<UserResponse>

    /**
     * Both the current and the new password go in the form body. The reply is read as BaseResponse
     * rather than UserResponse.
     */
    @FormUrlEncoded
    @POST("reset-password")
    fun resetPassword(@Query("lang") l:String,
                    @Query("user_id") u:Int,
                    @Field("current_password") cur:String,
                    @Field("password") pass:String):Call<BaseResponse>

    /**
     * Posts to the same edit-profile-provider path as editProfile but without lat, lng or address.
     * Null fields are dropped, so only supplied values reach the server.
     */
    @POST("edit-profile-provider")
    fun editDelegate(@Query("lang") l:String,
                   @Query("user_id") u:Int,
                   @Query("name") name:String?,
                   @Query("phone") p:String?,
                   @Query("description_ar") desc:String?,
                   @Query("description_en") desc2:String?):Call<UserResponse>

    /**
     * An invoice is looked up by order_id for the given user.
     */
    @POST("invoice-details")
    fun getInvoice(@Query("lang") l:String,
                   @Query("user_id") u:Int,
                   @Query("order_id") order:Int):Call<InvoiceResponse>

    /**
     * carServices, locationServices and ClothesServices send identical requests to
     * provider-services. They differ only in the model the reply is parsed into, so the caller
     * must pick the one matching the reply it expects.
     */
    @POST("provider-services")
    fun carServices(@Query("lang") l:String,
                    @Query("provider_id") u:Int):Call<CarServiceResponse>

    @POST("provider-services")
    fun locationServices(@Query("lang") l:String,
                    @Query("provider_id") u:Int):Call<LocationServiceResponse>

    @POST("provider-services")
    fun ClothesServices(@Query("lang") l:String,
                    @Query("provider_id") u:Int):Call<ClothesServicesResponse>

    /**
     * action is sent verbatim. search is omitted when null, so the request then carries only lang,
     * provider_id and action.
     */
    @POST("provider-order-delegates")
    fun orderDelegats(@Query("lang") l:String,
                 @Query("provider_id") u:Int,
                 @Query("action") a:String,
                 @Query("search") s:String?):Call<DelegatesResponse>

    /**
     * delegate_type and send_order are optional and vanish from the URL when null. The order and
     * delegate ids are always sent.
     */
    @POST("send-order-delegate")
    fun sendDelegate(@Query("lang") l:String,
                      @Query("provider_id") u:Int,
                      @Query("delegate_id") a:Int,
                      @Query("order_id") s:Int,
                      @Query("delegate_type") t:String?,
                      @Query("send_order") s2:Int?):Call<SendOrderDelegateResponse>

    /**
     * status and confirm are both optional. With both null only lang, provider_id and order_id are
     * sent.
     */
    @POST("track-order-provider")
    fun followOrder(@Query("lang") l:String,
                      @Query("provider_id") u:Int,
                      @Query("order_id") a:Int,
                      @Query("status") s:String?,
                      @Query("confirm") s2:Int?):Call<AboutAppResponse>

    /**
     * Provider-side request to details-order, identified by order_id and provider_id.
     */
    @POST("details-order")
    fun OrderDetails(@Query("lang") l:String,
                      @Query("order_id") u:Int,
                      @Query("provider_id") a:Int,
                      @Query("action") s:String?,
                      @Query("user_type") t:String?):Call<OrderDetailsResponse>

    /**
     * Delegate-side request to the same details-order path as OrderDetails. It adds
     * delegate_order_id, delegate_id and reason_refuse. When reason is null the reason_refuse
     * parameter is dropped.
     */
    @POST("details-order")
    fun DetailsOrder(@Query("lang") l:String,
                     @Query("delegate_order_id") dele:Int,
                     @Query("order_id") u:Int,
                     @Query("delegate_id") a:Int,
                     @Query("action") s:String?,
                     @Query("user_type") t:String?,
                     @Query("reason_refuse") re:String?):Call<OrderDetailsResponse>

        /**
         * The product is identified by the prodect_id query parameter, spelled as the server path
         * expects here.
         */
        @POST("delete-product")
        fun deleteService(@Query("lang") l:String,
            @Query("provider_id") u:Int,
            @Query("prodect_id") a:Int):Call<AboutAppResponse>

        /**
         * status is sent verbatim to filter the delegate's orders.
         */
        @POST("delegate-orders")
        fun DelegateOrders(@Query("lang") l:String,
            @Query("delegate_id") u:Int,
            @Query("status") a:String):Call<OrderDelegateResponse>

        /**
         * Delegate counterpart of followOrder, with the same optional status and confirm handling
         * but a TrackOrderDelegateResponse reply.
         */
        @POST("track-order-delegate")
        fun Track(@Query("lang") l:String,
            @Query("delegate_id") u:Int,
            @Query("order_id") a:Int,
            @Query("status") s:String?,
            @Query("confirm") s2:Int?):Call<TrackOrderDelegateResponse>

        /**
         * have_services is sent as an Int and price as a String, both unchanged.
         */
        @POST("update-service-price")
        fun updatePrice(@Query("lang") l:String,
            @Query("provider_id") u:Int,
            @Query("prodect_id") a:Int,
            @Query("have_services")  h:Int,
            @Query("price") p:String):Call<AboutAppResponse>

}
