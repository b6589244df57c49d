/*
 * Sets the ad priority list and the network server lists to their defaults, then downloads the ad
 * settings file and lets its lines override them. Last, it fetches the promoted app's image on a
 * worker thread. All state lives in the main activity's AdsControl and NetServices objects. load()
 * must run the defaults first, because the download walks myFileServers and those defaults are
 * what fill it.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class MySettings {

    private final String TAG = "SETTINGS";
    /**
     * Name used both for the server path of the download and for the local copy in the app's files
     * directory that readSettingsFile reads back.
     */
    private final String ad_settingsFile = "ad_settings.txt";
    /**
     * The game-rates task in NetServices waits on this, when it is non-null, before it reads the
     * server lists.
     */
    public Future update;

    public void load(){
        // Defaults come first. A settings file that is missing or empty then leaves them in
        // effect, and a file that is present replaces the ad priority list.
        setDefoults();
        loadFromServer();
    }

    private void setDefoults(){
        MyLog.d(TAG, "set defoults ADPriority");
        // The ad priority list is cleared and refilled in this order. The server lists below are
        // only appended to.
        MyApplication.getMainActivity().getAdsControl().adPriority.clear();
        MyApplication.getMainActivity().getAdsControl().adPriority.add(AdsControl.ADMOB);
        MyApplication.getMainActivity().getAdsControl().adPriority.add(AdsControl.CHARTBOOST);
        MyApplication.getMainActivity().getAdsControl().adPriority.add(AdsControl.FACEBOOK);

        // Servers on this machine, stored as "javaServer" (host:port) and "fileServer"
        // (http://host:port): when one is given, the fixed servers below are not used.
        String javaServer = Storage.getString("javaServer", MyApplication.getContext());
        String fileServer = Storage.getString("fileServer", MyApplication.getContext());
        // If either stored value exists, only the stored servers are added and every fixed default
        // is skipped. A list whose key is unset gets nothing here.
        if (javaServer != null || fileServer != null) {
            if (javaServer != null) MyApplication.getMainActivity().netServices.myJavaServers.add(new MyServer(javaServer.substring(0, javaServer.lastIndexOf(":")), Integer.parseInt(javaServer.substring(javaServer.lastIndexOf(":") + 1))));
            if (fileServer != null) MyApplication.getMainActivity().netServices.myFileServers.add(new MyServer(fileServer.substring(0, fileServer.lastIndexOf(":")), Integer.parseInt(fileServer.substring(fileServer.lastIndexOf(":") + 1))));
            return;
        }

        // Java servers are tried in list order by the game-rates task, which stops at the first
        // one that connects.
        MyApplication.getMainActivity().netServices.myJavaServers.add(new MyServer("203.0.113.10", 36487));
        MyApplication.getMainActivity().netServices.myJavaServers.add(new MyServer("203.0.113.20", 36487));
        MyApplication.getMainActivity().netServices.myJavaServers.add(new MyServer("gameserver.example", 36487));

        // File server hosts carry their scheme because the download URL is built as host + ":" +
        // port + "/ad_settings/" + file.
        MyApplication.getMainActivity().netServices.myFileServers.add(new MyServer("http://gameserver.example", 80));
        MyApplication.getMainActivity().netServices.myFileServers.add(new MyServer("http://mirror.example", 80));
        MyApplication.getMainActivity().netServices.myFileServers.add(new MyServer("http://203.0.113.10", 80));
        MyApplication.getMainActivity().netServices.myFileServers.add(new MyServer("http://203.0.113.20", 80));

    }

    public void loadFromServer(){
        // The download runs synchronously. If every server fails, readSettingsFile reads whatever
        // copy an earlier run left on disk.
        MyApplication.getMainActivity().netServices.fileHelper.dawnloadFile(ad_settingsFile);
        readSettingsFile();
        loadMyADS();
    }

    public void loadMyADS(){
        // Runs on a parallel thread, so load() returns before the image is fetched.
        MyApplication.getMainActivity().myThreads.runIt_parallelThread(new Runnable() {
            @Override
            public void run() {
                // Interrupt checks let a cancelled task stop before it starts a network download.
                if(Thread.currentThread().isInterrupted()) return;
                // Skips the work when the image already loaded belongs to the current promoted
                // app.
                if (MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute != null && MyApplication.getMainActivity().getAdsControl().myAD.appToPromouteLoadedImage != null
                    && MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute.equals(MyApplication.getMainActivity().getAdsControl().myAD.appToPromouteLoadedImage)) return;
                if(Thread.currentThread().isInterrupted()) return;
                if (MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute != null) {
                    // Downloads "<app>.jpg" and then runs the image reader on this same worker
                    // thread, so the reader sees the finished file.
                    MyApplication.getMainActivity().netServices.fileHelper.dawnloadFile(MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute + ".jpg");
                    MyApplication.getMainActivity().getAdsControl().myAD.promouteImageReader.run();
                }
            }
        });
    }

    /**
     * Returns false when the file is missing or empty, or on an error outside the per-line loop.
     * Otherwise it returns true, even if some lines were skipped.
     */
    private boolean readSettingsFile(){
        try {
            ArrayList<String> strings = MyApplication.getMainActivity().netServices.fileHelper.readFile(ad_settingsFile, MyApplication.getMainActivity());
            if (strings == null || strings.isEmpty()) return false;
            // Clearing happens only once at least one line exists. A file with no interstitial
            // lines therefore leaves the priority list empty.
            MyApplication.getMainActivity().getAdsControl().adPriority.clear();
            for (String str : strings) {
                try {
                    // A line applies when the text before "[" is zero or one characters, or is "="
                    // followed by this package name, case-insensitively. E.g. "[exit]x" applies
                    // everywhere, while "=other.pkg[exit]x" is ignored. A line without "[" throws
                    // here and is skipped.
                    boolean myStr = (str.substring(0, str.indexOf("["))).length() <=1 || ((str.substring(0, str.indexOf("[")).substring(1)).equalsIgnoreCase(MyApplication.getContext().getPackageName()) && (str.substring(0, str.indexOf("[")).substring(0,1)).equalsIgnoreCase("="));
                    if (myStr) {
                        // The tag is the text between the first "[" and the first "]". A missing
                        // "]" throws and the line is skipped.
                        String stringTag = str.substring(str.indexOf("[")+1, str.indexOf("]"));
                        int a;
                        switch (stringTag){
                            case "interstitial": a=0; break;
                            case "exit": a=1; break;
                            case "myAds": a=2; break;
                            case "javaServer": a=3; break;
                            case "fileServer": a=4; break;
                            case "admob_rewarded": a=5; break;
                            default: a = -1;
                        }
                        switch (a){
                            // Each interstitial line appends one integer in file order, e.g.
                            // "[interstitial]2" adds 2. A non-numeric value throws and only that
                            // line is lost.
                            case 0: String intValue = str.substring(str.indexOf("]")+1);
                                Integer priority = Integer.parseInt(intValue);
                                MyApplication.getMainActivity().getAdsControl().adPriority.add(priority);
                                    break;
                            // This tag is recognised so that it is not forwarded to
                            // settingsMessage.
                            case 5: // nothing
                            	break;
                            // A later exit line overwrites an earlier one.
                            case 1: MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute = str.substring(str.indexOf("]")+1); break;
                            // Entries are appended with no duplicate check.
                            case 2: MyApplication.getMainActivity().getAdsControl().myAD.myAppsList.add(str.substring(str.indexOf("]")+1)); break;
                            // "[javaServer]h:36487" gives host "h" and port 36487. The server is
                            // appended after the defaults, so it is tried after them.
                            case 3: String address = str.substring(str.indexOf("]")+1, str.lastIndexOf(":"));
                                    String port = str.substring(str.lastIndexOf(":")+1);
                                    int port_int = Integer.parseInt(port);
                                    MyServer myServer = new MyServer(address, port_int);
                                    MyApplication.getMainActivity().netServices.myJavaServers.add(myServer);
                                    break;
                            case 4: String address_f = str.substring(str.indexOf("]")+1, str.lastIndexOf(":"));
                                String port_f = str.substring(str.lastIndexOf(":")+1);
                                int port_int_f = Integer.parseInt(port_f);
                                MyServer myServer_f = new MyServer(address_f, port_int_f);
                                MyApplication.getMainActivity().netServices.myFileServers.add(myServer_f);
                                break;
                            default: MyApplication.getMainActivity().settingsMessage(stringTag, str); // сюдабы скрытые сообщения по настройках получать.
                        }

                    }
                } catch (Throwable e) {
                }
            }
            return true;
        }catch (Throwable e){
            return false;
        }
    }

}
