// Stand-in for the account SDK's view event types (outside code, not rebuilt).
package com.bridetra.platform.types;

public enum EventType {
    ET_DoUserLoginAction, ET_PhoneRegister, ET_DOUserRegisterAction, ET_DOBdLoginAciton,
    ET_DOBindPhone, ET_LoadCustomerData, ET_GoUserRegistUI, ET_GORegBindPhone, ET_GoBaiDuLoginView,
    ET_GORegLicence, ET_GOForgetPsw, ET_DOFindPsw, ET_GOFindHint, ET_GOLoginView, ET_LoginSucess,
    ET_LoginFailed, ET_NeedLogin, ET_RegisterFailed, ET_BindFailed, ET_HasBindPhone,
    ET_VertifyFailed, ET_LoadFailedByTimeOut, ET_LoadFailedByNetwork, ET_LoadFailedByNeedLogin,
    ET_LoadFailedByOther, ET_FindPwdFaild
}
