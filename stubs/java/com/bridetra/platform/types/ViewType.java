// Stand-in for the account SDK's view types (outside code, not rebuilt).
package com.bridetra.platform.types;

public enum ViewType {
    VT_UserLoginView, VT_UserRegistView, VT_RegBindPhone, VT_BaiDuLoginView, VT_RegLicence,
    VT_UserFindPwdView, VT_UserFindPsdHintView, VT_AuToLoginView, VT_DeskToolsZQView,
    VT_DeskToolsCSView, VT_DeskToolsAccountView
}
