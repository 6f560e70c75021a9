/*
 * Sends one form-encoded POST per call and blocks the calling thread until a response or an
 * exception arrives. A 200 body goes to MessageControl.receiveHttp, the only way a result reaches
 * the business layer. Any other status, or any exception, is logged through OutPutMessage and
 * shown as a tester toast when a base activity exists.
 */
package com.talveren.smart.net;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.business.MessageControl;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPChannel {

    /**
     * Sent as flag2 on every request. The field is static and not final, so all calls share its
     * current value.
     */
    private static String IsEncrypted = "2";

    /**
     * Form fields map as SendMessage to contents, keyid to flag1 and MD5_8 to flag3. The method
     * returns nothing.
     */
    public static void HTTPSendMessage(String keyid, String URL, String SendMessage, String MD5_8) {
        HttpParams params = new BasicHttpParams();
        HttpPost httpRequest = new HttpPost(URL);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("contents", SendMessage));
        paramsList.add(new BasicNameValuePair("flag1", keyid));
        paramsList.add(new BasicNameValuePair("flag2", IsEncrypted));
        paramsList.add(new BasicNameValuePair("flag3", MD5_8));
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
            // Only the connect phase is bounded here, at 5000 ms. No read timeout is set in this
            // method.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // Only exactly 200 counts as success. For example, a 204 or 201 reply takes the error
            // branch below.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                // 收到HTTP回包后交给业务层处理
                MessageControl.receiveHttp(strResult);
            } else {
                // The activity may be null, so the toast is skipped then. The system log line
                // below is still written.
                if (GreeApplication.baseActivity != null) {
                    OutPutMessage.outPut(GreeApplication.baseActivity, "网络连接异常：" + httpResponse.getStatusLine().getStatusCode(),
                            Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                }
                // Reading the error body can itself throw IOException, which the last catch
                // handles.
                OutPutMessage
                        .outputSystem(URL + "HTTP连接异常:" + httpResponse.getStatusLine().getStatusCode() + "       "
                                + EntityUtils.toString(httpResponse.getEntity()));
            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException and UnsupportedEncodingException both extend IOException, so
            // Java requires their catches before the IOException one. All three branches log the
            // same way.
            e.printStackTrace();
            if (GreeApplication.baseActivity != null) {
                OutPutMessage.outPut(GreeApplication.baseActivity, "网络连接异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
            OutPutMessage.outputSystem("HTTP连接异常:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (GreeApplication.baseActivity != null) {
                OutPutMessage.outPut(GreeApplication.baseActivity, "网络连接异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
            OutPutMessage.outputSystem("HTTP连接异常:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            if (GreeApplication.baseActivity != null) {
                OutPutMessage.outPut(GreeApplication.baseActivity, "网络连接异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
            OutPutMessage.outputSystem("HTTP连接异常:" + e.getMessage());
        }
    }
}
