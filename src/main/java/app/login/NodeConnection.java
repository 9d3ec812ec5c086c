/*
 * Holds the WebSocket link to the node server and its listener. On open, the listener announces
 * the current user with a loginUser message. On failure, it queues an action that shows a network
 * error, saves network_finish.dat as true and ends the app through the host. close ends the link
 * with code 1001 and the user's id as the reason.
 */
package app.login;

import android.util.Log;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.controller.MainController;
import app.data.GameData;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class NodeConnection {

    public MainController host;
    public OkHttpClient client;
    public WebSocket nodeSocket;
    public Request pending;
    public NodeSocketListener listener;

    public NodeConnection(MainController host) {
        this.host = host;
    }

    public void close() {
        if (nodeSocket == null) return;
        String reason = null;
        UserInfo user;
        // The reason is the user's id only when host, its serverController and GameData.instance
        // all exist; otherwise it is null.
        if (host != null && host.serverController != null && (user = GameData.instance) != null) {
            reason = user.getId(false);
        }
        // 1001 is the WebSocket going-away code. The field is cleared afterwards, so a second
        // close does nothing.
        nodeSocket.close(1001, reason);
        nodeSocket = null;
    }

    public final class NodeSocketListener extends WebSocketListener {

        public NodeSocketListener() {
        }

        // open
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.i("NodeClient", "onOpen : " + response);

            // With no server controller or no user, nothing is sent.
            if (host.serverController == null) return;
            if (GameData.instance == null) return;

            String id = GameData.instance.getId();
            String[] msg = new String[]{GameData.instance.nickName};

            // Sends through the nodeSocket field rather than the webSocket argument, so the field
            // must already be assigned.
            if (nodeSocket == null) {
                Log.e("NodeClient", "NodeClient is null");
                return;
            }

            String makeMsg = "";
            String sendMsg;
            String[] datas = new String[3];
            datas[0] = "loginUser";
            datas[1] = id;
            for (int ii = 0; ii < msg.length; ii++) {
                datas[ii + 2] = msg[ii];
            }
            // Joins the fields with | and puts & after the last one. For example, id "abc" and
            // nickname "Bob" give "loginUser|abc|Bob&". datas has exactly three slots, which fits
            // one nickname.
            for (int ii = 0; ii < datas.length; ii++) {
                if (ii == datas.length - 1) {
                    makeMsg += datas[ii] + "&"; // &(af) 는 마지막 데이터 출력시 구분자 팍 주기위함
                } else {
                    makeMsg += datas[ii] + "|";
                }
            }
            Log.e("NodeClient", " makeMsg : " + makeMsg);
            sendMsg = makeMsg;
            Log.i("NodeClient", "sendMsg : " + sendMsg);
            nodeSocket.send(sendMsg);
        }

        // closed
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.i("NodeClient", "onClosed : " + code + " / " + reason);
        }

        // failure
        @Override
        public void onFailure(WebSocket sender, Throwable throwable, Response response) {
            Log.e("NodeClient", "login node onFailure :" + throwable.getMessage());

            AnimationBase anim = new AnimationBase() {
                @Override
                public void reset() {

                    host.activity.showToastResource(R.string.str_network_error_body);
                    Log.e("NodeClient", "노드 연결 실패");

                    host.keyRecorder.save("network_finish.dat", "true");
                    host.releaseAndFinish();
                }
            };
            // The cleanup is posted to inputController rather than run inside the OkHttp callback.
            host.inputController.postAction(anim);
        }
    }
}
