/*
 * Lazily creates one shared uploader that sends a stream through UploadClient and turns the
 * outcome into a BDNetworkResult instead of throwing. upload runs on the caller's thread and
 * blocks until the client returns. Success carries the response string; failure carries an error
 * code and a message.
 */
package bigdata.upload;

import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bigdata.client.UploadClient;
import us.renbenix.bigdata.network.basic.NetworkException;
import us.renbenix.bigdata.network.model.BDNetworkResult;

public class BigDataUploader {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile BigDataUploader instance;

    private final UploadClient networkClient;
    private final ExecutorService executor;
    private CopyOnWriteArrayList<String> pendingRequests;

    private BigDataUploader() {
        networkClient = new UploadClient();
        executor = Executors.newCachedThreadPool();

        pendingRequests = new CopyOnWriteArrayList<>();
    }

    public static BigDataUploader getInstance() {
        if (instance == null) {
            synchronized (BigDataUploader.class) {
                if (instance == null) {
                    instance = new BigDataUploader();
                }
            }
        }

        return instance;
    }

    /**
     * Any Exception is caught and reported in the result. For example, an IOException from a
     * dropped connection gives success false and error code -1.
     */
    public BDNetworkResult upload(String requestPath, SequenceInputStream sequenceInputStream) {
        BDNetworkResult bdNetworkResult = new BDNetworkResult();

        try {
            String result = networkClient.upload(requestPath, sequenceInputStream);
            setSuccess(bdNetworkResult, result);
        } catch (IOException e) {
            // Error codes are -1 for I/O failures, the server status code for NetworkException,
            // and -2 for any other exception.
            setFailure(bdNetworkResult, -1, e.getLocalizedMessage());
        } catch (NetworkException e) {
            setFailure(bdNetworkResult, e.getStatusCode(), e.getLocalizedMessage());
        } catch (Exception e) {
            setFailure(bdNetworkResult, -2, e.getLocalizedMessage());
        }

        return bdNetworkResult;
    }

    private void setFailure(BDNetworkResult bdNetworkResult, int errorCode, String errorMsg) {
        bdNetworkResult.setErrorCode(errorCode);
        bdNetworkResult.setErrorMsg(errorMsg);
        bdNetworkResult.setSuccess(false);
    }

    /**
     * errorCode and errorMsg are not set here, so they keep whatever values BDNetworkResult starts
     * with.
     */
    private void setSuccess(BDNetworkResult bdNetworkResult, String result) {
        bdNetworkResult.setSuccess(true);
        bdNetworkResult.setResult(result);
    }
}
