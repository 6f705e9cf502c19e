/*
 * Scans incoming SMS broadcasts for a message that holds the verification-code phrase followed by
 * a bracketed code. It copies the bracket contents into verificationCode and notifies the static
 * callback when that text is exactly four digits. Each PDU in the broadcast is checked on its own.
 */
package com.zalvinor.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.zalvinor.utils.StringUtils;

public class SmsReciverC extends BroadcastReceiver {

	/**
	 * The callback takes no arguments; the extracted code is left in verificationCode.
	 */
	public interface	TransferMsg{
	 
		 public  void getVerificationCode();
	 }
	 /**
	  * Static, so setting it through any instance affects every receiver instance.
	  */
	 private static TransferMsg transferMsg;
     /**
      * Keeps its previous value when extraction below throws.
      */
     public String verificationCode;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Object[] smsObj = (Object[]) bundle.get("pdus");
            for (Object object : smsObj) {
                SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                // 对短信的合法性进行校验
                if (VerificationContent(msg.getDisplayMessageBody())) {
                	// Half-width brackets are tried first for both ends; the code runs from just
                	// after the first opening bracket to the first closing one. For example,
                	// "code(1234)" yields "1234", and "code（5678）" yields "5678".
                	try {
                		//此处忽略括号的中英文区别
                    	verificationCode = msg.getDisplayMessageBody().substring(msg.getDisplayMessageBody().contains("(")
                    			? msg.getDisplayMessageBody().indexOf("(")+1 : msg.getDisplayMessageBody().indexOf("（")+1,
                    			msg.getDisplayMessageBody().contains(")")
                    			? msg.getDisplayMessageBody().indexOf(")") : msg.getDisplayMessageBody().indexOf("）"));
					} catch (Exception e) {
						 Log.v("msg验证", "短信信息验证失败！");
					}
                     
                    // Without a registered callback the code is extracted but nobody is told.
                    if (transferMsg != null) {  
                        //调用验证码合法性校验！
                    	if (VerificationCode(verificationCode)) {
                    		transferMsg.getVerificationCode();  
                    	}
                   
                    }  
                }
            }

        }
    }

	public TransferMsg getTransferMsg() {
		return transferMsg;
	}

	public void setTransferMsg(TransferMsg transferMsg) {
		SmsReciverC.transferMsg = transferMsg;
	}
	
    /**
     * Requires the phrase and one bracket pair of the same width, with the first closing bracket
     * after the first opening one.
     */
    private boolean VerificationContent(String content) {
        return
                !StringUtils.isNull(content) &&
                		((content.contains("(") && content.contains(")") && content.contains("半径圈验证码")
                		&& content.indexOf(")") > content.indexOf("(") )
                		||
                		(content.contains("（") && content.contains("）") && content.contains("半径圈验证码")
                				&& content.indexOf("）") > content.indexOf("（") ));
    }
    
    /**
     * Java's \d matches ASCII digits only here, so "1234" passes while "12345" and "12a4" fail.
     */
    private boolean VerificationCode(String code) {
        return
                !StringUtils.isNull(code) &&
                code.matches("\\d+") &&
                code.length() == 4;
    }
}
