/*
 * Builds two Retrofit services once, on the first getInstance call, sharing one OkHttp client with
 * 15-second connect and read timeouts and posting every callback to the main looper. ApiService
 * talks to the call-back server: each of its five methods is a POST to one script whose action is
 * fixed in the path, with all parameters in the query string. ShopService talks to the shop with
 * form-encoded login and user-info POSTs and a GET for ads. Callers take a service, then enqueue
 * or execute the returned Call, and Gson maps each JSON reply onto the matching entity class.
 */
package com.talsalia.mihutao.http;

import android.os.Handler;
import android.os.Looper;

import com.talsalia.mihutao.entity.BlanceResponse;
import com.talsalia.mihutao.entity.LoginResponse;
import com.talsalia.mihutao.entity.RegisterResponse;
import com.talsalia.mihutao.entity.ShopAdResponse;
import com.talsalia.mihutao.entity.ShopResponse;
import com.talsalia.mihutao.entity.ShopUserResponse;
import com.talsalia.mihutao.entity.UserInfoResponse;
import com.talsalia.mihutao.entity.VCodeResponse;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit services of the newer screens: the call-back server (same host and actions as net.AppActionImpl)
 * and the shop.
 */
public class ApiManager {
	/**
	 * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
	 * only one instance.
	 */
	private static ApiManager apiManager;
	private ApiService apiService;
	private ShopService shopService;

	private ApiManager() {
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS).build();
		// Answers on the main thread, as Retrofit gives them on Android (the callers touch views).
		Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
		// Retrofit requires a base URL ending in a slash; relative paths such as icallApi.php are
		// resolved against it.
		apiService = new Retrofit.Builder().baseUrl("http://biz.callcenter.example/").client(client).callbackExecutor(mainThread)
				.addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
		shopService = new Retrofit.Builder().baseUrl("https://shop.callcenter.example/").client(client).callbackExecutor(mainThread)
				.addConverterFactory(GsonConverterFactory.create()).build().create(ShopService.class);
	}

	public static synchronized ApiManager getInstance() {
		if (apiManager == null) {
			apiManager = new ApiManager();
		}
		return apiManager;
	}

	public ApiService getApiService() {
		return apiService;
	}

	public ShopService getShopService() {
		return shopService;
	}

	public interface ApiService {
		@POST("icallApi.php?action=LOGIN")
		Call<LoginResponse> getLogin(@Query("phone") String phone, @Query("pwd") String pwd,
				@Query("agent_id") String agent_id, @Query("code") String code);

		@POST("icallApi.php?action=REG")
		Call<RegisterResponse> getRegister(@Query("phone") String phone, @Query("pwd") String pwd,
				@Query("agent_id") String agent_id, @Query("code") String code, @Query("invite") String invite);

		@POST("icallApi.php?action=SENDMSG")
		Call<VCodeResponse> getVCode(@Query("phone") String phone, @Query("agent_id") String agent_id,
				@Query("code") String code, @Query("vcode") String vcode, @Query("time") String time);

		@POST("icallApi.php?action=FX_GETUSER")
		Call<UserInfoResponse> getFxUserInfo(@Query("phone") String phone, @Query("agent_id") String agent_id,
				@Query("code") String code);

		@POST("icallApi.php?action=GETUSER")
		Call<BlanceResponse> getBlance(@Query("phone") String phone, @Query("agent_id") String agent_id,
				@Query("code") String code);
	}

	public interface ShopService {
		@FormUrlEncoded
		@POST("index.php/api/login")
		Call<ShopResponse> getShopLogin(@Field("phone") String phone, @Field("password") String password);

		@FormUrlEncoded
		@POST("user/info")
		Call<ShopUserResponse> getShopUserInfo(@Field("token") String token);

		@GET("index.php/api/getAd")
		Call<ShopAdResponse> getMineAd(@Query("type") String type);
	}
}
