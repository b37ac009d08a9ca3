/*
 * Runs a TCP client on background threads and reports each event to the caller's Handler as a
 * Message whose what code marks its kind. ConnectThread or PeiConnectThread opens the shared
 * socket and then starts ReadThread. ReadThread turns every received chunk into message 251 and
 * refreshes mLastPongTime, and the heartbeat task compares that time with the clock each second,
 * posting 500 when it is stale. SendThread and the sensor task write to the same socket, so they
 * need a connect to have set it first. release, stopHeartCheck, stopSendSensorData and
 * closeReadThread each tear down one of these pieces.
 */
package com.example.blue.connection;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * tcp客户端
 * 主要有：
 * 1、connectServer 连接服务器，并开始读取数据和超时检查
 * 2、connectPeiServer 用于pei连接服务器并读取数据
 * 3、readData 读取服务器发来的数据
 * 4、sendData 向服务器发送数据
 * 5、sendTz 通知UI界面连接服务器成功
 * 6、sendTzPei 用于pei通知UI界面连接上服务器
 * 收到服务器数据时只把时间记录下来
 * 7、startHeartCheck 定时检查是否超时
 * 8、release
 * 9、sendGetDevInfo
 * 10、stopHeartCheck
 */


public class TcpClientTool {
    private static final String TAG = "TcpClient2";


    /**
     * Assigned by the connect threads and shared by the read, send and sensor paths, so a new
     * connect replaces the socket all of them use.
     */
    private Socket mSocket;
    private final int mPort ;
    private final String ip ;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private PeiConnectThread mPeiConnectThread;
    private SendThread mSendThread;
    private ReadThread mReadThread;

    public TcpClientTool(String ip,int port,Handler handler) {
        this.ip = ip;
        mPort = port;
        mHandler = handler;
    }

    /**
     * Returns at once; the result arrives later on the Handler as 252 on success.
     */
    public void connectServer() {
        mConnectThread = new ConnectThread();
        mConnectThread.start();


    }

    /**
     * Unlike connectServer, this path starts no heartbeat and asks for no device info; its thread
     * posts 3 on success.
     */
    public void connectPeiServer() {
        mPeiConnectThread = new PeiConnectThread();
        mPeiConnectThread.start();
    }

    /**
     * Each call makes a new ReadThread and overwrites the field, so closeReadThread only reaches
     * the latest one.
     */
    private void readData() {
        mReadThread = new ReadThread();
        mReadThread.start();
    }



    /**
     * Each call starts its own thread, so two quick calls may reach the socket in either order.
     */
    public void sendData(String info) {
        //Start SendThread to send info
        mSendThread = new SendThread(info);
        mSendThread.start();
    }


    public void sendTz() {
        Message message = new Message();
        message.what = 252;
        mHandler.sendMessage(message);
    }

    public void sendTzPei() {
        Message message = new Message();
        message.what =3;
        mHandler.sendMessage(message);
    }






    /**
     * Closing the socket makes a read blocked in ReadThread throw, which ends that thread and
     * posts 500.
     */
    public void release() {
        //Close the socket
        if (mSocket != null)
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Only ConnectThread calls this, after the heartbeat has started.
     */
    private void sendGetDevInfo(){
        Message message = new Message();
        message.what = 253;
        mHandler.sendMessage(message);
    }

    private ScheduledExecutorService heartCheckService;
    /**
     * Stays 0 until ConnectThread or ReadThread sets it, so a heartbeat started before either does
     * posts 500 on its first tick.
     */
    private long mLastPongTime = 0;

    //定时检查服务器存活情况
    public void startHeartCheck() {
        // Each call creates a new one-thread scheduler and overwrites the field, and
        // stopHeartCheck shuts down only the one it holds.
        heartCheckService = Executors.newScheduledThreadPool(1);

        heartCheckService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 若超过 6 秒没收到服务器回复，则认为断连
                long now = System.currentTimeMillis();
                // Runs every second with no first delay and keeps posting 500 on each tick while
                // the gap stays over 6000 ms; for example, last data at 10000 ms gives a post at
                // 17000 and at every tick after.
                if (now - mLastPongTime > 6000 ) {
                    Log.d(TAG, "run: 超时");
                    Message message = new Message();
                    message.what = 500;
                    mHandler.sendMessage(message);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }



    /**
     * Sends the sensor query once a second; a write failure is only logged, and the next tick
     * tries again.
     */
    public void sendGetSensorData(){
        writeFlag = true;
        executorService = Executors.newScheduledThreadPool(1);
        executorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Checked on each tick, so clearing the flag alone stops the writes even while the
                // scheduler keeps running.
                if (writeFlag){
                    try {
                        OutputStream outputStream = mSocket.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(outputStream);
                        String str = "RD=Sensor:?\r\n";
                        dos.write(str.getBytes());
                        dos.flush();
                        Log.d(TAG, "发送获取电压电流指令 ");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        },0,1, TimeUnit.SECONDS);
    }

    private ScheduledExecutorService executorService;
    private static final String getSensorStr = "RD=Sensor:?\r\n";
    private boolean writeFlag;

    /**
     * Does nothing unless a sensor task was started, and nulling the field makes a second call a
     * no-op.
     */
    public void stopSendSensorData(){
        if(executorService != null) {
            writeFlag = false;
            executorService.shutdown();
            executorService = null;
        }
    }

    /**
     * The interrupt only ends the loop between reads, because a blocked socket read does not check
     * the flag; the 100 ms join bounds the wait, and the field is cleared either way.
     */
    public synchronized void closeReadThread(){
        if(mReadThread != null){
            mReadThread.interrupt();

            try{
                mReadThread.join(100);
            }catch (InterruptedException e){
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt();
            }

            mReadThread = null;
        }
    }



    public void stopHeartCheck() {
        if (heartCheckService != null) {
            heartCheckService.shutdown();
            heartCheckService = null;
        }
    }


    /**
     * Thread to connect server
     */


    class ConnectThread extends Thread {

        public ConnectThread() {
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "client:连接服务器 ");
                // Blocks until connected or failed. On failure the handler gets message 500.
                mSocket = new Socket(ip, mPort);

                Log.d(TAG, "client:连接服务器成功 ");
                sendTz();
                // Set before the heartbeat starts so its first, immediate tick does not see the
                // zero start value and post 500.
                mLastPongTime = System.currentTimeMillis();
                readData();
                startHeartCheck();
                sendGetDevInfo();
            } catch (IOException e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 500;
                mHandler.sendMessage(message);
            }


        }
    }

    class PeiConnectThread extends Thread {

        public PeiConnectThread() {
        }

        @Override
        public void run() {
            try {
                Log.d(TAG, "client:pei_连接服务器 ");
                mSocket = new Socket(ip, mPort);
                Log.d(TAG, "client:pei_连接服务器成功 ");
                sendTzPei();
                readData();
            } catch (Exception e) {
                Log.d(TAG, "run: at_pei_connect_except");
                e.printStackTrace();
            } finally {
                // Runs on success too, so the Handler gets 3 and then 4 after a good connect and
                // only 4 after a failed one.
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);


            }
        }
    }

    /**
     * Thread to receive info from server
     */
    class ReadThread extends Thread {
        public ReadThread() {
        }

        @Override
        public void run() {
            // Reads raw chunks of up to 1024 bytes; since TCP keeps no message edges, one chunk
            // may hold part of a reply or several replies.
            byte[] buf = new byte[1024];
            String content;
            DataInputStream dis = null;
            try {
                InputStream inputStream = mSocket.getInputStream();
                dis = new DataInputStream(inputStream);
                int len;
                while (!isInterrupted()) {
                    len = dis.read(buf);
                    Log.d(TAG, "run: " + len);
                    Log.d(TAG, "正在接收");
                    // -1 means the server closed its side; breaking out still runs the finally
                    // blocks that post 500.
                    if (len == -1) {
                        break;
                    }

                    if (len > 0) {
                        content = new String(buf, 0 ,len, "utf-8");
                        // Only real data counts as proof the link is alive, so zero-length reads
                        // leave the heartbeat time unchanged.
                        mLastPongTime = System.currentTimeMillis();

                        Log.d(TAG, "read: " + content);
                        Message message = new Message();
                        message.obj = content;
                        message.what = 251;
                        mHandler.sendMessage(message);

                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "读取数据异常", e);
            } finally {
                // Any way out of the loop, including an IOException, ends with message 500, so the
                // Handler sees a disconnect after a failure as well.
                try {
                    if (dis != null) {
                        dis.close();
                        Log.d(TAG, "流关闭");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "关闭流异常", e);
                    e.printStackTrace();
                } finally {
                    // 读取结束，通知连接断开
                    Message message2 = new Message();
                    message2.what = 500;
                    mHandler.sendMessage(message2);
                }
            }
        }
    }


    /**
     * Thread to send info to server
     */
    class SendThread extends Thread {
        private String str;

        public SendThread(String str) {
            this.str = str;
        }

        @Override
        public void run() {
            try {
                OutputStream outputStream = mSocket.getOutputStream();
                DataOutputStream dos = new DataOutputStream(outputStream);
                // getBytes uses the platform default charset, which is UTF-8 on Android and
                // matches ReadThread's decoding; failures are only logged, so the caller is not
                // told a send failed.
                dos.write(str.getBytes());
                dos.flush();


                Log.d(TAG, "发送: " + str);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class ReadDevInfoThread extends Thread{

        public ReadDevInfoThread() {
        }

        @Override
        public void run() {
        }
    }
}
