package app.security;

import android.util.Base64;
import android.util.Log;

import com.base.model.proto.ApiResultProto;
import com.base.model.proto.RSAPublicProto;
import com.base.model.proto.RSARequestProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.utils.AppContext;
import com.galvivo.utils.CryptoUtils;
import com.galvivo.utils.DramaUtils;

import io.reactivex.Flowable;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import appinfo.AppPackageHelper;

import crypto.AesCipher;
import crypto.SignUtils;

import network.ApiObserver;
import l5.HttpClient;
import network.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import params.RequestParamManager;

/**
 * Singleton that prepares request-signing values and fetches the RSA public key. initialize must
 * run before fetchRsaPublic, because that method reads firstLevelPublic and fakePos.
 */
public class NetSecurityRequestManager {

    private static NetSecurityRequestManager instance;

    private String firstLevelPublic;
    // Index (1-4) of the part left out when joining the RSA public key
    private int fakePos = 0;

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static NetSecurityRequestManager getInstance() {
        synchronized (NetSecurityRequestManager.class) {
            if (instance == null) {
                instance = new NetSecurityRequestManager();
            }
        }
        return instance;
    }

    private NetSecurityRequestManager() {

    }

    private void log(String msg) {
        Log.d("NetSecurityRequestManager", msg);
    }

    private void setFirstLevelPublic(String firstLevelPublic) {
        this.firstLevelPublic = firstLevelPublic;
        log("sFirstLevelPublic: " + firstLevelPublic);
    }

    /**
     * If the value fails to parse, fakePos keeps its old value, 0 at first. With 0,
     * combineRsaParts returns an empty string.
     */
    private void setFakePos(String pos) {
        try {
            fakePos = Integer.valueOf(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("sFakePos: " + fakePos);
    }

    /**
     * Order matters here: the main package name is given to AppPackageHelper before its signature
     * is read.
     */
    public void initialize() {
        String mainPkgName = CryptoUtils.getDecryptInfo("ZAgvyZhh+m9dSGjGLcNzgNtX41NL1JjunaNixz0tCyo=");
        RequestParamManager.getInstance().setMainPkgName(mainPkgName);
        log("mainPkgName: " + mainPkgName);

        AppPackageHelper.getInstance().setMainPkg(mainPkgName);
        String signature = AppPackageHelper.getInstance().getSignature(AppContext.getApplication());
        String encrypt = CryptoUtils.encryptWithAes(CryptoUtils.key2,
                CryptoUtils.key3,
                CryptoUtils.key5,
                CryptoUtils.key7,
                AesCipher.key,
                signature);
        // NO_WRAP keeps the Base64 text on one line, so the slices below contain no line breaks.
        String secondAuth = Base64.encodeToString(encrypt.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Keeps the first 16 and last 16 characters, upper-cased, so the result is always 32
        // characters. Base64 text shorter than 16 characters makes substring throw.
        secondAuth = secondAuth.substring(0, 16).toUpperCase() + secondAuth.substring(secondAuth.length() - 16, secondAuth.length()).toUpperCase();

        String firstAuth = CryptoUtils.getDecryptInfo("QPI7gQygFNQmrF2uigIJ87GUyZpcPaaBswKoP9ex7XMCz8trus8GdDpBt80GqAk2");
        RequestParamManager.getInstance().saveSignInfo(firstAuth, secondAuth);
        setFirstLevelPublic(CryptoUtils.getDecryptInfo("IZqqsqXdVNmR9N/QzBr3mYxNdgMF8R3xj5y9zlyRPDcBzPtdn8DlOl1L4ewUDcSDqpuj7XvedqM28anlrNTupQ4zQoU4hYHG0SmRM3xoMs4fbrCLKf9revjYXR+3jMKI6tYVy6H44MNShjeyw/sLRH+hIkMt7ywc7kJYcZvvZ0n9tfkrhoMg8fy8+qm6wwSpTv1P1s77RhMg862xdsADMPRfAWVc7G75gp77GhdjJU4fanobQvcEH9gHChnrJ5itJvSYgH0nvb6yUGKVcSvyKNDuUvkTdlt+u4+36eHna/I="));
        setFakePos(CryptoUtils.getDecryptInfo("0wPJp8xOQkrMkzpZ8H1CJw=="));
    }

    /**
     * Both drama requests build their parameters the same way and send no-cache headers. Only the
     * endpoint differs.
     */
    public Flowable<ApiResultProto.ApiResult> requestDramaDetail(Map<String, String> extra) {
        String params = RequestParamManager.getInstance().buildParams(extra);
        RequestBody requestBody = RequestParamManager.getInstance().buildRequestBody(params);
        return HttpClient.getService().postProto("/api/proto/v5/drama/getDetail",
                DramaUtils.noCacheHeaders(),
                requestBody);
    }

    public void fetchRsaPublic() {
        try {
            // fakePos is copied now, so the reply is joined using the position in force when the
            // request was sent.
            int pos = fakePos;
            long timestamp = System.currentTimeMillis();
            String randomStr = RequestParamManager.randomString();
            // The signed content is the timestamp followed by the random string, e.g. 42 and "xy"
            // give "42xy". Both fields go in the request, so the receiver can rebuild it.
            String content = timestamp + randomStr;
            String sign = SignUtils.sign(firstLevelPublic, content);

            // fake1 and fake2 are random values that take no part in the signature.
            String fake1 = RequestParamManager.randomString();
            String fake2 = RequestParamManager.randomString();
            RSARequestProto.RSARequest.Builder builder = RSARequestProto.RSARequest.newBuilder();
            builder.setTimestamp(timestamp);
            builder.setFake1(fake1);
            builder.setFake2(fake2);
            builder.setRandomStr(randomStr);
            builder.setSign(sign);

            RSARequestProto.RSARequest rsaRequest = builder.build();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-protobuf"), rsaRequest.toByteArray());

            HttpClient.getService().postRsaRequest(requestBody)
                    .compose(RxSchedulers.ioToMain)
                    .subscribe(new ApiObserver<ApiResultProto.ApiResult>() {

                        @Override
                        public boolean onFailure(Throwable e) {
                            super.onFailure(e);
                            return true;
                        }

                        @Override
                        public void onSuccess(ApiResultProto.ApiResult apiResult) {
                            try {
                                // The result data holds a serialized RSAPublic message. A parse
                                // failure is rethrown unchecked.
                                RSAPublicProto.RSAPublic rsaPublic = RSAPublicProto.RSAPublic.parseFrom(apiResult.getData());
                                String usableParams = combineRsaParts(rsaPublic, pos);
                                RequestParamManager.getInstance().setUsableParams(usableParams);
                            } catch (InvalidProtocolBufferException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });

        } catch (Exception e) {
            // Errors while building or sending the request are rethrown unchecked. Errors in the
            // asynchronous reply go to the observer instead.
            throw new RuntimeException(e);
        }
    }

    // Joins the key parts, leaving out the one at excludePart
    private String combineRsaParts(RSAPublicProto.RSAPublic rsaPublic, int excludePart) {
        if (rsaPublic == null) {
            return "";
        }

        // Example: excludePart 2 gives str1+str3+str4+str5. str5 is always included, and any
        // position outside 1-4 yields an empty string.
        if (excludePart == 1) {
            return rsaPublic.getStr2() + rsaPublic.getStr3() + rsaPublic.getStr4() + rsaPublic.getStr5();
        } else if (excludePart == 2) {
            return rsaPublic.getStr1() + rsaPublic.getStr3() + rsaPublic.getStr4() + rsaPublic.getStr5();
        } else if (excludePart == 3) {
            return rsaPublic.getStr1() + rsaPublic.getStr2() + rsaPublic.getStr4() + rsaPublic.getStr5();
        } else if (excludePart == 4) {
            return rsaPublic.getStr1() + rsaPublic.getStr2() + rsaPublic.getStr3() + rsaPublic.getStr5();
        }

        return "";
    }

    public Flowable<ApiResultProto.ApiResult> requestVideoUsableUrl(Map<String, String> extra) {
        String params = RequestParamManager.getInstance().buildParams(extra);
        RequestBody requestBody = RequestParamManager.getInstance().buildRequestBody(params);
        return HttpClient.getService().postProto("/api/proto/v5/videoUsableUrl",
                DramaUtils.noCacheHeaders(),
                requestBody);
    }


}
