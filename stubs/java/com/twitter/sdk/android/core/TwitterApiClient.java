// Stand-in for the Twitter Kit's TwitterApiClient: makes Retrofit 1 services for a session. Their
// requests go, signed with the session, to stubs.twitter.TwitterServerStub's in-process client
// instead of api.twitter.com; it answers at once, and callbacks run on the main thread.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import stubs.twitter.TwitterServerStub;

public class TwitterApiClient {

    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final RestAdapter restAdapter;

    public TwitterApiClient(TwitterSession session) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(TwitterServerStub.API_URL)
                .setClient(new TwitterServerStub.ApiClient(session))
                .setConverter(new GsonConverter(new Gson()))
                .setExecutors(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                }, new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        if (!services.containsKey(cls)) {
            services.putIfAbsent(cls, restAdapter.create(cls));
        }
        return (T) services.get(cls);
    }
}
