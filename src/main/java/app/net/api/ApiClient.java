/*
 * Supplies the app's Retrofit ApiService through a singleton BaseApiClient subclass. Its
 * interceptor list is filled once, in the constructor, and passed to buildService on every service
 * request.
 */
package app.net.api;

import java.util.ArrayList;
import java.util.List;

import network.BaseApiClient;

import okhttp3.Interceptor;

import interceptors.RequestInterceptor;

public class ApiClient extends BaseApiClient<ApiService, Object, ApiService> {
    private static class InstanceHolder {
        static ApiClient instance = new ApiClient();
    }

    /**
     * 获取ApiClient的全局单例
     */
    public static ApiClient getInstance() {
        // InstanceHolder creates the instance when it is first loaded, so this branch runs only if
        // the field is later set to null.
        if (InstanceHolder.instance == null) {
            synchronized (BaseApiClient.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new ApiClient();
                }
            }
        }
        return InstanceHolder.instance;
    }

    private List<Interceptor> interceptors = new ArrayList<>();

    private ApiClient() {
        interceptors.add(new RequestInterceptor());
    }

    public static ApiService getService() {
        return getInstance().createService();
    }

    public ApiService createService() {
        return super.buildService(interceptors, null);
    }
}
