// Stand-in for the xiao7 channel SDK's payment parameters (com.smwl.smsdk.bean.PayInfo); the fields keep
// what the game set.
package com.smwl.smsdk.bean;

public class PayInfo {
	public String extends_info_data, game_area, game_level, game_role_id, game_role_name, game_guid,
			game_orderid, game_price, notify_id, subject, game_sign;
}
