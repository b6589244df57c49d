/*
 * Does the game's networking over two server lists that MySettings fills. FileHelper downloads a
 * file over HTTP from the first file server that answers into the app's files directory and reads
 * files back as lines. GameRatesDawnloader sends a rating request on a worker thread to the first
 * Java server that connects and hands the parsed leaderboard to the menu. MyConnection carries the
 * socket protocol: each message is one line "header|text" ending in END_OF_STRING, and each answer
 * is one line. sendAnalitics uses the same protocol to drain a queue of analytics messages.
 */
package asd.kids_games.many_bridges;

import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class NetServices {

    /**
     * Future of the latest game-rates task. Starting a new download cancels an unfinished one and
     * replaces this.
     */
    public Future future;
    public final static String ANALYTIC = "analytic";
    /**
     * Terminator appended to every sent message. parceAnswer also requires it in an answer before
     * parsing.
     */
    public final static String END_OF_STRING = "|?!|!|!?|";
    public final static String GAME_RATE = "game_rate";
    public final static String TAG = "Network_Log";
    public ArrayList<MyServer> myJavaServers = new ArrayList<>();
    public ArrayList<MyServer> myFileServers = new ArrayList<>();
    public FileHelper fileHelper = new FileHelper();

    /**
     * Uses one connection for the whole queue. The head is removed only after an answer whose text
     * after the first "|" is "ok", case-insensitively. The first failed or unexpected answer stops
     * the loop and leaves the rest queued. Nothing is sent if the connection cannot be made.
     */
    public void sendAnalitics(LinkedBlockingQueue<String> list, MyServer server){
        MyConnection connection = MyConnection.create(server.host, server.port);
        if (connection != null) {
            while(!list.isEmpty()) {
                connection.sendMsg(ANALYTIC, list.peek());
                String answer = connection.getMsg();
                System.out.println("answer="+answer);
                if (answer != null && answer.contains("|")){
                    String analytic = answer.substring(0, answer.indexOf("|"));
                    String status = answer.substring(answer.indexOf("|") + 1);
                    if (status.equalsIgnoreCase("ok")){
                        list.poll();
                        continue;
                    }
                }
                break;
            }
            connection.close();
        }
    }

    /**
     * Made once from two random ints written one after the other in decimal, e.g. 12 and -7 give
     * "12-7". It is stored under "device_id" and reused from then on.
     */
    private String getDeviceID(){
        String res = Storage.getString("device_id", MyApplication.getContext());
        if (res == null){
            res = ""+(new Random()).nextInt()+(new Random()).nextInt();
             Storage.setString("device_id", MyApplication.getContext(), res);
        };
        return res;
    }

    /**
     * Builds "deviceId|login|packageName|score", the body of the game-rate request.
     */
    private String createRequest(){
        String res = getDeviceID();
        res+="|"+MainActivity.getLogin();
        res+="|"+MyApplication.getContext().getPackageName();
        res+="|"+MyApplication.getMainActivity().getScoreAllLevels();
        return res;
    }

    public void getGameRates(){
        // The score is refreshed first because createRequest sends getScoreAllLevels().
        MyApplication.getMainActivity().updateAllLevelsScore();
        // Building the object is what starts the task; the instance is not used afterwards.
        GameRatesDawnloader gameRatesDawnloader = new GameRatesDawnloader();
    }

    public class FileHelper {

        private final static String TAG = "FileHelper";
        /**
         * Server-side folder that every download is fetched from.
         */
        private final static String settingsFolder = "ad_settings/";

        /**
         * Tries the file servers in order and returns after the first full download. Each failure
         * is logged, and the next server is tried.
         */
        public void dawnloadFile(String fileName) {

            // Names whose path leads outside the files directory are refused before any network
            // access.
            if (!isInsideFilesDir(fileName)) {
                MyLog.d(TAG, "file " + fileName + "  -not inside files dir");
                return;
            }

            for (MyServer myServer : NetServices.this.myFileServers) {
                try {
                    URL url = new URL(myServer.host + ":" + myServer.port + "/" + settingsFolder + fileName);
                    MyLog.d(TAG, "file " + fileName + "  -start dawnloadFile " + url);

                    URLConnection connection = url.openConnection();
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);

                    InputStream inputStream = connection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);

                    File personalSettingsFile = new File(MyApplication.getContext().getFilesDir() + "/" + fileName);
                    // The old copy is deleted only after the server's stream has opened, so an
                    // unreachable server leaves it in place. A copy that fails midway is restarted
                    // from scratch by the next server.
                    if (personalSettingsFile.exists()) personalSettingsFile.delete();
                    personalSettingsFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(personalSettingsFile);

                    byte[] buffer = new byte[5 * 1024];
                    int len;
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                    MyLog.d(TAG, "file " + fileName + "  -complete dawnloadFile " + url);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Both paths are made canonical, so "../" parts and symlinks are resolved before the
         * check. The target must lie strictly below the base directory, so a name like "." that
         * resolves to the base itself is refused.
         */
        private boolean isInsideFilesDir(String fileName) {
            try {
                File base = MyApplication.getContext().getFilesDir().getCanonicalFile();
                File target = new File(base, fileName).getCanonicalFile();
                return target.getPath().startsWith(base.getPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Reads the file from the app's files directory and returns its non-empty lines in order.
         * On an IOException, such as a missing file, it returns an empty list rather than null.
         * Lines made only of spaces are kept.
         */
        public ArrayList<String> readFile(String fileName, Activity activity){
            ArrayList<String> strings = new ArrayList<>();

            try{
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(activity.openFileInput(fileName)));
                strings = new ArrayList<>();
                String s;
                while ((s = bufferedReader.readLine()) != null){
                    if (!s.equalsIgnoreCase("") && s.length() != 0) strings.add(s);
                }
                MyLog.d(TAG, fileName+" read success. ");
                return strings;
            } catch (IOException e) {
                MyLog.d(TAG, "readFile " + fileName);
                e.printStackTrace();
            }
            return strings;
        }

    }

    /**
     * Constructing one schedules the rating request on a parallel thread.
     */
    public class GameRatesDawnloader {

        public GameRatesDawnloader(){
            Callable call = new Callable() {
                @Override
                public Boolean call() {
                    // When a settings update task is stored, this waits for it to finish before
                    // reading the server list. Its failure is only logged.
                    if (MyApplication.getMainActivity().mySettings.update != null){
                        try {
                            MyApplication.getMainActivity().mySettings.update.get();
                        } catch (ExecutionException e) {
                            MyLog.d(e);
                        } catch (InterruptedException e) {
                            MyLog.d(e);
                        }
                    }
                    MyLog.d(TAG, "GameRatesDawnloader started myJavaServers.size()="+NetServices.this.myJavaServers.size());
                    // Servers that do not connect are skipped. The first that does is sent the
                    // request, and one answer line is read and parsed. True is returned whether or
                    // not the answer parsed.
                    for (MyServer server : NetServices.this.myJavaServers) {
                        try {
                            MyLog.d(TAG, "GameRatesDawnloader started " + server.host);
                            NetServices.MyConnection server_connection = MyConnection.create(server.host, server.port);
                            if (server_connection != null && !Thread.currentThread().isInterrupted()) {
                                MyLog.d(TAG, "GameRatesDawnloader Socket connection created " + server.host);
                                server_connection.sendMsg(GAME_RATE, createRequest());
                                // Lets a cancel(true) from a newer download stop this task between
                                // sending and reading.
                                if (Thread.currentThread().isInterrupted()) return false;
                                MyLog.d(TAG, "GameRatesDawnloader sendRequest " + server.host);

                                String answer = server_connection.getMsg();
                                if (answer != null) {
                                    parceAnswer(answer);
                                }
                                server_connection.close();
                                return true;
                            }
                        } catch (Exception | Error e) {
                            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "Exception in GameRatesDawnloader run");
                        }
                    }
                    return false;
                }
            };
            Future future = NetServices.this.future;
            // cancel(true) interrupts the running task, which then stops at its interrupt checks.
            if (future != null && !future.isDone()) NetServices.this.future.cancel(true);
            NetServices.this.future = MyApplication.getMainActivity().myThreads.runIt_parallelThread(call);
        }

        /**
         * Drops everything up to the first "|" and then reads position|name|score triples. E.g.
         * "r|1|Ann|500|2|Bob|300|?!|!|!?|" gives (1,Ann,500) and (2,Bob,300). The terminator then
         * yields the triple "?!", "!", "!?", whose parse fails and ends the loop.
         */
        private boolean parceAnswer(String answer){
            if (answer.contains(END_OF_STRING)){
                String name;
                int score_record;
                int position;

                answer = answer.substring(answer.indexOf("|") + 1);
                ArrayList<Player> list = new ArrayList<>(11);
                // entries come as position|name|score| triples
                while (answer.contains("|")){
                    String positionText = answer.substring(0, answer.indexOf("|"));
                    answer = answer.substring(answer.indexOf("|") + 1);
                    // An incomplete last triple ends the loop and is dropped.
                    if (!answer.contains("|"))
                        break;
                    name = answer.substring(0, answer.indexOf("|"));
                    answer = answer.substring(answer.indexOf("|") + 1);
                    if (!answer.contains("|"))
                        break;
                    String scoreText = answer.substring(0, answer.indexOf("|"));
                    answer = answer.substring(answer.indexOf("|") + 1);
                    try {
                        position = Integer.parseInt(positionText);
                        score_record = Integer.parseInt(scoreText);
                    } catch (Exception e) {
                        // A non-numeric position or score ends parsing and keeps the entries read
                        // so far.
                        break;
                    }
                    list.add(new Player(position, score_record, name));
                }
                // A cancelled task does not touch the menu.
                if (Thread.currentThread().isInterrupted()) return false;
                // Menu reads the last entry as the player's: an answer with no whole triple is not one
                if (list.isEmpty()) return false;
                // The rates reach the menu only when the current menu is a Menu. True is returned
                // either way.
                if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.menu instanceof Menu) ((Menu) MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.menu).createRates(list);
                return true;
            }
            return false;
        }

        /**
         * One leaderboard row: rank, score and player name.
         */
        public class Player{
            public int positionInRating;
            public int levelScore;
            public String name;

            public Player(int positionInRating, int levelScore, String name){
                this.positionInRating = positionInRating;
                this.levelScore = levelScore;
                this.name = name;
            }
        }
    }

    public static class MyConnection {
        public Socket socket;
        public PrintWriter out;
        public BufferedReader in;

        private MyConnection(Socket socket, BufferedReader in, PrintWriter out){
            this.socket = socket;
            this.in = in;
            this.out = out;
        }

        /**
         * Resolves the host and connects, then wraps the socket in a UTF-8 line reader and an
         * auto-flushing writer. It returns null on any IOException, including an unknown host, or
         * on an IllegalArgumentException such as a port outside 0..65535. The socket is closed on
         * the partial-failure paths.
         */
        public static MyConnection create(String host, int port){
            try {
                InetAddress inetAddress = InetAddress.getByName(host);
                Socket socket = new Socket(inetAddress, port);
                BufferedReader in;
                PrintWriter out;
                try {
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    try {
                        // Auto-flush makes every println go to the socket at once, so the server
                        // receives each message without an explicit flush.
                        out = new PrintWriter(socket.getOutputStream(),  true);
                        return new MyConnection(socket, in, out);
                    } catch (IOException e) {
                        MyLog.d(TAG, "new PrintWriter(socket.getOutputStream(),  true); - fail");
                        in.close();
                    }
                } catch (UnsupportedEncodingException e) {
                    MyLog.d(TAG, "UnsupportedEncodingException");
                }
                socket.close();

            } catch (IOException | IllegalArgumentException e) {
                MyLog.d(TAG, "Exception. Can't create connection");
            }
            return null;
        }

        /**
         * E.g. sendMsg("game_rate", "abc") writes the line "game_rate|abc|?!|!|!?|".
         */
        public void sendMsg(String header, String text){
            if (out!=null) {
                out.println(header + "|" + text + END_OF_STRING);
            }
        }

        /**
         * Blocks until a full line arrives. It returns null at end of stream or on an IOException.
         */
        public String getMsg(){
            if (in == null) return null;
            String answer = null;
            try {
                answer = in.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

        public void close(){
            try {
                // Closing the socket also closes its streams. The writer and reader are then
                // closed as well.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            out.close();
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
