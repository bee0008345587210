/*
 * Retrofit declarations for two quota endpoints: a GET returning limit, used and remaining counts,
 * and a POST whose body is discarded as Void. Both return RxJava Observables.
 */
package com.kx.idphoto.http;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface QuotaApi {

    @GET("/api/quota/check")
    Observable<QuotaResponse> check();

    @POST("/api/quota/use")
    Observable<Response<Void>> use();

    class QuotaResponse {
        private int limit;
        private int used;
        private int remaining;
        public int getLimit() {
            return limit;
        }
        public int getUsed() {
            return used;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
