/*
 * Singleton holding the server addresses the app uses, all computed once in the constructor.
 * AppControlUtils.isLegacyControlOff chooses between two sets of test hosts. Each public live
 * field then takes either its test counterpart or a fixed host, depending on isProduction. Other
 * classes read the public fields directly, as MelritiaApplication.loadDomainConfig does.
 */
package com.cn.melritia;

import com.cn.melritia.util.AppControlUtils;

public class RequestDomainConfig {
    private static RequestDomainConfig instance;
    public String extraDomain;
    public boolean isProduction = false;
    private boolean isTestEnv;
    private String testServiceUrl;
    private String testCdnUrl;
    private String testCtestUrl;
    private String testImcoreHost;
    private String testPayUrl;
    private String testApiUrl;
    private String testZserviceUrl;
    private String[] testWsBsUrls;
    private String testH5Url;
    private String testCtestAltUrl;
    /**
     * These fields are public and writable. Readers that fetch them directly see later writes, but
     * MelritiaApplication copies four of them only when loadDomainConfig runs.
     */
    public String serviceUrl;
    public String cdnUrl;
    public String wwwUrl;
    public String imcoreHost;
    public String payUrl;
    public String apiUrl;
    public String zserviceUrl;
    public String[] wsBsUrls;
    public String unusedUrl;
    public String h5Url;
    public String www2Url;
    public String fallbackServiceUrl;
    public String domainJsonUrl;

    /**
     * Builds the single instance lazily under the class lock, so the constructor and its
     * isLegacyControlOff check run once per process.
     */
    public static synchronized RequestDomainConfig getInstance() {
        RequestDomainConfig requestDomainConfig;
        synchronized (RequestDomainConfig.class) {
            if (instance == null) {
                instance = new RequestDomainConfig();
            }
            requestDomainConfig = instance;
        }
        return requestDomainConfig;
    }

    public RequestDomainConfig() {
        // isTestEnv only selects which of the two host sets the test fields hold.
        boolean testEnv = AppControlUtils.isLegacyControlOff();
        this.isTestEnv = testEnv;
        String serviceTestUrl = testEnv ? "http://testservice.svc-one.example" : "http://testservice1.svc-one.example";
        this.testServiceUrl = serviceTestUrl;
        this.testCdnUrl = testEnv ? "https://testcdn.brand-a.example" : "https://testcdn.brand-b.example";
        this.testCtestUrl = testEnv ? "https://ctest.brand-a.example" : "https://ctest.brand-b.example";
        this.testImcoreHost = testEnv ? "testimcore.brand-a.example" : "testimcore.brand-b.example";
        this.testPayUrl = testEnv ? "https://testpay.brand-a.example" : "https://testpay.brand-b.example";
        this.testApiUrl = testEnv ? "https://testservice.brand-a.example" : "https://testservice.brand-b.example";
        this.testZserviceUrl = testEnv ? "https://testzservice.brand-a.example" : "https://testzservice.brand-b.example";
        this.testWsBsUrls = testEnv ? new String[]{"https://testservicews.brand-a.example", "https://testservicebs.brand-a.example"} : new String[]{"https://testservicews.brand-b.example", "https://testservicebs.brand-b.example"};
        this.testH5Url = testEnv ? "https://testh5.brand-a.example" : "https://testh5.brand-b.example";
        this.testCtestAltUrl = testEnv ? "https://ctest.brand-a.example" : "https://ctest.brand-b.example";
        // isProduction is still false at this point, because field initializers run before the
        // constructor body. With the shown initializer, each live field therefore takes the second
        // operand of its conditional.
        this.serviceUrl = this.isProduction ? serviceTestUrl : "http://service.svc-one.example";
        this.cdnUrl = this.isProduction ? this.testCdnUrl : "https://cdn.brand-a.example";
        this.wwwUrl = this.isProduction ? this.testCtestUrl : "https://www.brand-a.example";
        this.imcoreHost = this.isProduction ? this.testImcoreHost : "imcore.brand-a.example";
        this.payUrl = this.isProduction ? this.testPayUrl : "https://pay.brand-a.example";
        this.apiUrl = this.isProduction ? this.testApiUrl : "https://service.brand-a.example";
        this.zserviceUrl = this.isProduction ? this.testZserviceUrl : "https://zservice.brand-a.example";
        this.wsBsUrls = this.isProduction ? this.testWsBsUrls : new String[]{"https://servicews.brand-a.example", "https://servicebs.brand-a.example"};
        this.unusedUrl = null;
        this.h5Url = this.isProduction ? this.testH5Url : "https://h5.brand-a.example";
        this.www2Url = this.isProduction ? this.testCtestAltUrl : "https://www2.brand-a.example";
        // fallbackServiceUrl and domainJsonUrl use their own literals rather than the test fields,
        // so isTestEnv does not affect them.
        this.fallbackServiceUrl = this.isProduction ? "http://testservice1.svc-one.example" : "http://service.svc-two.example";
        this.domainJsonUrl = this.isProduction ? "https://testcdn1.brand-a.example/domain.json" : "https://cdn1.brand-a.example/domain.json";
    }
}
