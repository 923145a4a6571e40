// Stand-in for the sign-in SDK's SMS verification parameters (com.ali.auth.third.ui.iv.IVParam, outside code).
package com.ali.auth.third.ui.iv;

public class IVParam {
    public String mobileNum;
    public String ivToken;
    public String validatorTag;
    public String checkCode;
}
