/*
 * Runs a one-shot device and network diagnosis when the screen opens, then lets the user copy the
 * log or send it with a contact and a problem report. An AsyncTask started from onCreate reads
 * memory figures and CPU tick totals from /proc, then shells out to ping a series of hosts three
 * times each. Every output line streams into the scrolling message view through publishProgress,
 * while a compact per-host summary is appended to resultBuilder. The ping helper sets the
 * networkUnavailable and networkPoor flags, which onPostExecute turns into a toast. Checkbox
 * listeners keep selectedOptions in step with the chosen problem categories, and submitDiagnosis
 * checks the input, packs it with resultBuilder into an AppSubmitPb, and sendReport posts it
 * through MelriTiaManager.
 */
package com.cn.melritia.activity;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.RequestDomainConfig;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.AppSubmitPb;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.DomainHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class NetworkDiagnosisActivity extends YActivity {
    /**
     * 消息输出view
     */
    private TextView messageView;

    /**
     * 联系方式
     */
    private EditText contactInput;

    /**
     * 详情描述
     */
    private EditText problemInput;

    /**
     * 提交按钮
     */
    private Button commitButton;

    /**
     * 复制按钮
     */
    private Button copyButton;

    /**
     * 是否无网络
     */
    private boolean networkUnavailable;

    /**
     * 网络是否差
     */
    private boolean networkPoor;

    /**
     * 任务管理器
     */
    private ActivityManager activityManager = null;

    /**
     * 存储结果字符串
     */
    private StringBuilder resultBuilder;


    /**
     * Selected problem categories, each stored with its key as both key and value. Only the keys
     * are sent, joined by commas, in submitDiagnosis, and an empty map blocks submission.
     */
    private HashMap<String, String> selectedOptions = new HashMap<>();

    /**
     * Keys for the four checkboxes in order. The same strings become the codes in the report
     * description, so boxes one and three give "1,3" or "3,1" depending on map iteration order.
     */
    private String option1Key = "1";
    private String option2Key = "2";
    private String option3Key = "3";
    private String option4Key = "4";


    /**
     * Both flags start false and are cleared again in onPreExecute, so each run of the task begins
     * with them reset.
     */
    public NetworkDiagnosisActivity() {
        networkUnavailable = false;
        networkPoor = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is handed to disposeHideInput before normal dispatch, and the result of the
        // normal dispatch is what gets returned.
        disposeHideInput(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnosis);
        registerActivity();
        // initTitleBar is overridden below to bind the message view, inputs and buttons. It must
        // run before the task starts, because onProgressUpdate and onPostExecute use those views.
        initTitleBar();
        initProgressView();

        setTitleText(getString(R.string.activity_title_networkDiagnose));
        resultBuilder = new StringBuilder();

        // activityManager has to be assigned before the task executes, because the memory helpers
        // called from doInBackground dereference it.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // The diagnosis starts automatically once per onCreate; no other code in this activity
        // starts it.
        CompressTask compressTask = new CompressTask();
        compressTask.execute();
    }

    /**
     * 重写 initTitleBar
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        messageView = (TextView) findViewById(R.id.network_diagnosis_message);
        contactInput = (EditText) findViewById(R.id.network_diagnosis_contact);
        problemInput = (EditText) findViewById(R.id.network_diagnosis_problem);
        commitButton = (Button) findViewById(R.id.network_diagnosis_commit);
        copyButton = (Button) findViewById(R.id.network_diagnosis_copy);
        // Scrolling movement plus selectable text let the user scroll the growing ping log and
        // select parts of it, while the copy button takes all of it.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        messageView.setTextIsSelectable(true);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDiagnosis();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the full live log shown in the view, not the compact summary in
                // resultBuilder that submission sends.
                copyToClipboard(NetworkDiagnosisActivity.this, messageView.getText().toString());
            }
        });

        // Option 1 is put in the map up front so the selection starts non-empty. The listeners
        // only react to later state changes, so the map and the first checkbox agree only if that
        // box starts checked in the layout.
        selectedOptions.put(option1Key,option1Key);

        CheckBox radioBtn1 = findViewById(R.id.network_diagnosis_radioBtn1);
        CheckBox radioBtn2 = findViewById(R.id.network_diagnosis_radioBtn2);
        CheckBox radioBtn3 = findViewById(R.id.network_diagnosis_radioBtn3);
        CheckBox radioBtn4 = findViewById(R.id.network_diagnosis_radioBtn4);

        // Each listener adds its key on check and removes it on uncheck, so repeated events leave
        // at most one entry per key.
        radioBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedOptions.put(option1Key, option1Key);
                } else {
                    selectedOptions.remove(option1Key);
                }
            }
        });

        radioBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedOptions.put(option2Key, option2Key);
                } else {
                    selectedOptions.remove(option2Key);
                }
            }
        });

        radioBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedOptions.put(option3Key, option3Key);
                } else {
                    selectedOptions.remove(option3Key);
                }
            }
        });

        radioBtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    selectedOptions.put(option4Key, option4Key);
                } else {
                    selectedOptions.remove(option4Key);
                }
            }
        });
    }




    /**
     * 格式化内存单位
     *
     * @param size 大小
     * @return 返回合适的单位
     */
    private String formatMemory(long size) {

        // Formatter picks the unit from the byte count and the context's locale, so a few million
        // bytes come out in MB. Callers must pass bytes, not kilobytes.
        return Formatter.formatFileSize(this, size);

    }

    private String getAppMemoryText() {
        //对应进程的内存信息
        int[] pid = new int[]{android.os.Process.myPid()};
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The array holds a single pid, so index 0 is this process; a host that reports no memory
        // info (null) counts as 0. dalvikPrivateDirty is reported in kilobytes, so it is converted
        // to bytes for formatMemory.
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pid);
        //获取应用程序占用内存
        long costMem = infos == null ? 0 : infos[0].dalvikPrivateDirty * 1024L;

        return formatMemory(costMem);
    }


    /**
     * 获取系统总CPU使用时间
     */
    private long getSystemCpuTime() {
        // cpuInfos stays null if the file cannot be read or is empty, and the method then returns
        // 0.
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            // Only the first line is needed: it is the aggregate "cpu" line covering all cores.
            String load = reader.readLine();
            reader.close();
            if (load != null) {
                // That line starts with "cpu" followed by two spaces. Splitting on a single space
                // therefore leaves an empty token at index 1, and the counters start at index 2.
                cpuInfos = load.split(" ");
            }
        } catch (IOException e) {

            NSLogUtils.INSTANCE.e("IOException", e.getMessage());
        }

        long totalCpu = 0;

        if (cpuInfos != null) {
            try {
                // Indices 2 to 8 are the user, nice, system, idle, iowait, irq and softirq tick
                // counters since boot. The sum is total CPU time in clock ticks, not a percentage,
                // and a line with too few fields is logged and yields 0.
                totalCpu = Long.parseLong(cpuInfos[2])
                        + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                        + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                        + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
            } catch (ArrayIndexOutOfBoundsException e) {
                NSLogUtils.INSTANCE.e("ArrayIndexOutOfBoundsException", e.getMessage());
            }
        }
        return totalCpu;
    }

    /**
     * 获取当前进程的CPU时间
     */
    private long getAppCpuTime() {
        // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            // /proc/<pid>/stat holds a single line of space-separated fields for this process, so
            // one readLine is enough.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            if (load != null) {
                cpuInfos = load.split(" ");
            }
        } catch (IOException e) {
            NSLogUtils.INSTANCE.e("IOException", e.getMessage());
        }

        long appCpuTime = 0;

        if (cpuInfos != null) {
            try {
                // Zero-based indices 13 to 16 are utime, stime, cutime and cstime. The result is
                // this process's CPU ticks, including waited-for children, and like the system
                // total it is cumulative, not a rate.
                appCpuTime = Long.parseLong(cpuInfos[13])
                        + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                        + Long.parseLong(cpuInfos[16]);
            } catch (ArrayIndexOutOfBoundsException e) {
                NSLogUtils.INSTANCE.e("ArrayIndexOutOfBoundsException", e.getMessage());
            }
        }

        return appCpuTime;
    }

    /**
     * 获取系统可用内存的大小
     */
    private String getAvailableMemoryText() {
        // availMem is in bytes, which matches what formatMemory expects.
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        //获取内存的信息
        activityManager.getMemoryInfo(memInfo);
        return formatMemory(memInfo.availMem);
    }

    /**
     * 网络诊断任务
     */
    public class CompressTask extends AsyncTask<Void, String, String> {

        /**
         * Runs on the UI thread before doInBackground: it shows the progress indicator and clears
         * both flags and resultBuilder, so a run never mixes in summaries from an earlier one.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
            networkUnavailable = false;
            networkPoor = false;
            resultBuilder.delete(0, resultBuilder.length());

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Progress chunks already carry their own newlines and are appended as they are. This
            // runs on the UI thread, which is why doInBackground routes all view text through
            // publishProgress.
            for (String str : values) {
                messageView.append(str);
            }


        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a worker thread. Memory and CPU figures are taken once, before any ping, so
            // they describe the device at the start of the run.
            String availableMemoryText = getAvailableMemoryText();
            String appMemoryText = getAppMemoryText();
            long systemCpuTime = getSystemCpuTime();
            long appCpuTime = getAppCpuTime();

            // The CPU lines show the raw tick totals exactly as the /proc readers return them.
            publishProgress("System Available Memory Size：" + availableMemoryText + "\n" +
                    "App Occupy Memory Size：" + appMemoryText + "\n\n" +
                    "CPU总使用率：" + systemCpuTime + "\n" +
                    "当前进程的CPU使用率：" + appCpuTime + "\n\n");

            // The summary uses a compact form: label, value and a full-width semicolon per field,
            // with a newline closing the device part. Each per-host ping line follows the same
            // label, summary, semicolon, newline shape.
            resultBuilder.append("sysMemoryS：");
            resultBuilder.append(availableMemoryText);
            resultBuilder.append("；");

            resultBuilder.append("appMemoryS：");
            resultBuilder.append(appMemoryText);
            resultBuilder.append("；");

            resultBuilder.append("sysCpu：");
            resultBuilder.append(systemCpuTime);
            resultBuilder.append("；");


            resultBuilder.append("appCpu：");
            resultBuilder.append(appCpuTime);
            resultBuilder.append("\n");

            // The server label is chosen by substring match on the application's current service
            // domain, checked in this order, with a default label when none matches. It goes into
            // the summary only, not the live log.
            if (MelritiaApplication.getInstance().serviceDomain.contains("servicews")) {
                resultBuilder.append("当前使用api服务器(网宿)");
            } else if (MelritiaApplication.getInstance().serviceDomain.contains("servicebs")) {
                resultBuilder.append("当前使用api服务器(白山)");
            } else if (MelritiaApplication.getInstance().serviceDomain.contains("serviceali")) {
                resultBuilder.append("当前使用api服务器(阿里)");
            } else {
                resultBuilder.append("当前使用api服务器(默认)");
            }

            publishProgress("——ping api服务器(默认)结果——\n");
            String url_api = RequestDomainConfig.getInstance().apiUrl;
            String resultPingAPI = this.ping(3, url_api.substring(url_api.indexOf("://") + 3));
            publishProgress("\n\n");

            resultBuilder.append("ping api服务器(默认)结果：");
            // Empty ping output adds only the label, so the summary still has a line for every
            // host.
            if (!YValidateUtil.isEmpty(resultPingAPI)) {
                resultBuilder.append(pingSummary(resultPingAPI));
            }

            resultBuilder.append("；");
            resultBuilder.append("\n");

            String strName = "";
            // Each alternate API URL gets its own section. Its label is picked by substring, and
            // any URL matching neither of the first two patterns gets the third label.
            for (String url_ws : RequestDomainConfig.getInstance().wsBsUrls) {
                if (url_ws.contains("servicebs")) {
                    strName = "ping api服务器(白山)结果：";
                } else if (url_ws.contains("servicews")) {
                    strName = "ping api服务器(网宿)结果：";
                } else {
                    strName = "ping api服务器(阿里)结果：";
                }

                publishProgress("——" + strName + "——\n");
                resultPingAPI = this.ping(3, url_ws.substring(url_ws.indexOf("://") + 3));
                publishProgress("\n\n");
                resultBuilder.append(strName);
                if (!YValidateUtil.isEmpty(resultPingAPI)) {
                    resultBuilder.append(pingSummary(resultPingAPI));
                }

                resultBuilder.append("；");
                resultBuilder.append("\n");
            }

            publishProgress("——ping CDN服务器结果——\n");
            String url_cdn = RequestDomainConfig.getInstance().cdnUrl;
            String resultPingCDN = this.ping(3, url_cdn.substring(url_cdn.indexOf("://") + 3));
            publishProgress("\n\n");
            resultBuilder.append("ping cdn结果：");
            if (!YValidateUtil.isEmpty(resultPingCDN)) {
                resultBuilder.append(pingSummary(resultPingCDN));
            }

            resultBuilder.append("；");
            resultBuilder.append("\n");

            publishProgress("——ping CDN2服务器结果——\n");
            String resultPingCDN2 = this.ping(3, "cdn2.stream-site.example");
            publishProgress("\n\n");
            resultBuilder.append("ping cdn2结果：");
            if (!YValidateUtil.isEmpty(resultPingCDN2)) {
                resultBuilder.append(pingSummary(resultPingCDN2));
            }

            resultBuilder.append("；");
            resultBuilder.append("\n");


            // Backup domains may carry a port; "host.example:8443", for example, is cut to
            // "host.example" because ping takes a bare host.
            for (String host : DomainHelper.INSTANCE.getBackupDomains()) {
                if (host.contains(":")) {
                    String[] temp = host.split(":");
                    if (temp.length > 0) {
                        host = temp[0];
                    }
                }
                String info = "ping " + host + " 服务器结果：";
                publishProgress("——" + info + "——\n");

                String resultPingBackup = this.ping(3, host);
                publishProgress("\n\n");

                resultBuilder.append(info);
                if (!YValidateUtil.isEmpty(resultPingBackup)) {
                    resultBuilder.append(pingSummary(resultPingBackup));
                }

                resultBuilder.append("；");
                resultBuilder.append("\n");
            }


            publishProgress("——ping 流媒体服务器结果——\n");
            String url_stream = "pull.stream-site.example";
            String resultPingStream = this.ping(3, url_stream);
            publishProgress("\n\n");
            resultBuilder.append("ping 流媒体结果：");
            if (!YValidateUtil.isEmpty(resultPingStream)) {
                resultBuilder.append(pingSummary(resultPingStream));
            }

            resultBuilder.append("；");
            resultBuilder.append("\n");


            publishProgress("——ping 百度服务器结果——\n");
            String url_baidu = "www.baidu.com";
            String resultPingBaidu = this.ping(3, url_baidu);
            publishProgress("\n\n");
            resultBuilder.append("ping 百度结果：");
            if (!YValidateUtil.isEmpty(resultPingBaidu)) {
                resultBuilder.append(pingSummary(resultPingBaidu));
            }

            resultBuilder.append("；");
            resultBuilder.append("\n");

            publishProgress("——ping 新浪服务器结果——\n");
            String url_sina = "www.sina.com.cn";
            String resultPingSina = this.ping(3, url_sina);
            publishProgress("\n\n");
            resultBuilder.append("ping 新浪结果：");
            if (!YValidateUtil.isEmpty(resultPingSina)) {
                resultBuilder.append(pingSummary(resultPingSina));
            }

            // The extra IP ping runs only when logging is switched on; otherwise the summary ends
            // with the previous section.
            if (NSLogUtils.INSTANCE.getSHOW_LOG()) {
                publishProgress("——ping IP结果——\n");
                String url_ip = "203.0.113.10";
                String resultPingIP = this.ping(3, url_ip);
                publishProgress("\n\n");
                resultBuilder.append("ping IP结果：");
                if (!YValidateUtil.isEmpty(resultPingIP)) {
                    resultBuilder.append(pingSummary(resultPingIP));
                }
            }
            // The return value is not used, since results travel through publishProgress and
            // resultBuilder.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            showProgress(false);
            // The commit and copy buttons are styled and enabled here, once every ping has
            // finished.
            commitButton.setBackgroundResource(R.drawable.selector_red_bg_r5);
            copyButton.setTextColor(Color.BLACK);
            commitButton.setEnabled(true);
            copyButton.setEnabled(true);
            // A missing network takes precedence over a poor one, so at most one toast is shown.
            if (networkUnavailable) {
                showMsgToast(R.string.toast_noNetwork);
            } else if (networkPoor) {
                showMsgToast(R.string.toast_netWorkNotGood);
            }
        }

        /**
         * ping 服务器
         *
         * @param count   ping的次数
         * @param website 服务器地址
         * @return 返回网络信息
         */
        private String ping(int count, String website) {
            // Runtime.exec splits this string on whitespace, so website must be a single token
            // without spaces.
            String cmd = "ping -c " + count + " " + website;
            Runtime runTime = Runtime.getRuntime();
            StringBuilder builder = new StringBuilder();
            // 执行ping时是否发生异常
            boolean failed = false;

            try {
                Process proc = runTime.exec(cmd);

                BufferedReader in = new BufferedReader(new InputStreamReader(
                        proc.getInputStream()), 8192);

                String lineStr;
                // Reading blocks until ping exits and closes its output, which the -c count
                // bounds. This is why the method is only called from doInBackground.
                while ((lineStr = in.readLine()) != null) {

                    builder.append(lineStr);
                    builder.append("\n");

                    // Each line is published immediately so the log grows live, while builder
                    // keeps the full text for pingSummary.
                    publishProgress(lineStr + "\n");
                }

                in.close();
                proc.destroy();
                in.close();
                proc.destroy();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure is written into the output itself, so builder is never empty after an
                // exception. Only a run that printed nothing sets networkUnavailable.
                builder.append("NetworkPing App Exception:\n");
                builder.append(e.getMessage());
                publishProgress("NetworkPing App Exception:\n" + e.getMessage());
                failed = true;
            } catch (Exception e) {
                builder.append("NetworkPing App Exception:\n");
                builder.append(e.getMessage());
                publishProgress("NetworkPing App Exception:\n" + e.getMessage());
                failed = true;
            }

            // Empty standard output is taken as no network. The flag is only ever set to true here
            // and cleared in onPreExecute, so one silent host marks the whole run.
            if (YValidateUtil.isEmpty(builder.toString())) {
                networkUnavailable = true;
            }

            // networkPoor is overwritten on every call, so after the run it reflects whether the
            // last ping threw.
            networkPoor = failed;

            return builder.toString();
        }

        private String pingSummary(String result) {
            // The summary relies on count being 3: it finds "3 packets" and cuts just before the
            // comma after "loss". For example, "3 packets transmitted, 3 received, 0% packet loss,
            // time 2003ms" becomes "3 packets transmitted, 3 received, 0% packet loss".
            int start = result.indexOf("3 packets");
            int end = result.indexOf("loss,");
            // If either marker is missing or they are out of order, the host contributes only its
            // label.
            if (start < 0 || end < start) {
                return "";
            }
            return result.substring(start, end + 4);
        }
    }


    /**
     * 复制到粘贴板
     */
    public void copyToClipboard(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip with no label replaces the current primary clip.
        ClipData textData = ClipData.newPlainText(null, content);
        cmb.setPrimaryClip(textData);
        showMsgToast(R.string.network_diagnosis_copy_hint);
    }

    /**
     * 提交诊断
     */
    private void submitDiagnosis() {
        String contact;
        // Reset errors.
        contactInput.setError(null);

        contact = contactInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Contact is required.
        if (TextUtils.isEmpty(contact)) {
            contactInput.setError(getString(R.string.networkDiagnose_inputContact_hint));
            focusView = contactInput;
            cancel = true;
        }


        if (cancel) {
            // There was an error; focus the field with the error.
            focusView.requestFocus();
        } else {
            // The option check runs only after the contact passes, and it returns before anything
            // is built, so an empty selection never reaches sendReport.
            if (selectedOptions.size() == 0) {
                showMsgToast(R.string.networkDiagnose_selectDescription_hint);
                return;
            }

            AppSubmitPb appSubmitPb = new AppSubmitPb();
            appSubmitPb.setContact(contact);
            appSubmitPb.setContent(problemInput.getText().toString());


            StringBuilder description = new StringBuilder();
            for (Map.Entry<String, String> entry : selectedOptions.entrySet()) {
                description.append(entry.getKey()).append(",");
            }

            // The map is non-empty here, so the trailing comma always exists and is dropped. The
            // order of the codes follows HashMap iteration.
            appSubmitPb.setDescription(description.substring(0, description.length() - 1));
            // Attaches the compact summary built by the task, not the on-screen log.
            appSubmitPb.setDiagnosisResult(resultBuilder.toString());

            NSLogUtils.INSTANCE.i(appSubmitPb.toString());
            sendReport(appSubmitPb);
        }
    }


    private void sendReport(AppSubmitPb appSubmitPb) {
        // The progress indicator shown here is hidden again in both onSuccess and onFail.
        showProgress(true);
        // The application's stored uid and token are passed along with the report.
        String u = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance()
                .submitAppDiagnosis(this,
                        u, token,
                        appSubmitPb,
                        new OnGetDataListener() {
                            @Override
                            public void onSuccess(Object... args) {
                                try {
                                    showProgress(false);
                                    // args[0] is treated as the JSON response text, and a null
                                    // parse result counts as failure.
                                    Result result = JsonUtil.parseJSonObject(Result.class, (String) args[0]);
                                    if (result == null) {
                                        showMsgToast(R.string.networkDiagnose_submit_fail);
                                    } else {
                                        // Status 0 shows the success toast; any other status shows
                                        // the decr text from the parsed response.
                                        if (result.status == 0) {
                                            showMsgToast(R.string.networkDiagnose_submit_succeed);
                                        } else {
                                            showMsgToast(result.decr);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Progress was already hidden before parsing, so an exception
                                    // here is only logged.
                                    NSLogUtils.INSTANCE.e(e.getMessage());
                                }
                            }
                            @Override
                            public void onFail() {
                                // Failure only hides the progress indicator; no toast is shown.
                                showProgress(false);
                            }
                        });
    }
}
