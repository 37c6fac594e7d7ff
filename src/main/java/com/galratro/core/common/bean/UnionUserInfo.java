/*
 * Write-only holder for the union user's id, account and access token, kept by UnionSDK after
 * login; Gson turns its field names into JSON keys.
 */
package com.galratro.core.common.bean;

public class UnionUserInfo {

    private String union_user_id;
    private String union_user_account;
    private String access_token;

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
