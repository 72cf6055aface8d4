/*
 * Gson target for four strings: an access key id and secret, an expiration and a security token.
 */
package com.prisaren.happyfamilyphone.baselibrary.request.response.bean.local;

public class AliyunInfoBean {
    private String accessKeyId;
    private String accessKeySecret;
    /**
     * expiration is kept as the server's raw text; nothing here parses it or checks whether it has
     * passed.
     */
    private String expiration;
    private String securityToken;

    public String getAccessKeyId() { return accessKeyId; }
    public void setAccessKeyId(String accessKeyId) { this.accessKeyId = accessKeyId; }
    public String getAccessKeySecret() { return accessKeySecret; }
    public void setAccessKeySecret(String accessKeySecret) { this.accessKeySecret = accessKeySecret; }
    public String getExpiration() { return expiration; }
    public void setExpiration(String expiration) { this.expiration = expiration; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
}
