/*
 * Maps numeric result codes to user-facing Chinese messages through one static lookup, so callers
 * can turn a failed response code into text for display. The codes fall into bands: single and
 * double digits for request-format and SMS-sending limits, the 100s for registration, login and
 * verification codes, the 200s for users, bands, comments, follows, favourites and messages, and
 * the 300s for tickets, orders and chat groups. Three codes sit outside these bands: -3 for the IP
 * whitelist, 500 for a system error and 9999 for a login from elsewhere.
 */
package com.calbera.livehouse.utils;

public class ErrorCode {
	/**
	 * Returns the message for a listed code and an empty string for any code without a case. For
	 * example, getError(2) gives the request-format message, while getError(3) gives "". Callers
	 * can check for an empty result to detect an unlisted code.
	 */
	public static String getError(int errorCode){
		String str_error = "";
		switch(errorCode){
		case 2:
			str_error = "请求参数格式错误";
			break;
		case 8:
			str_error = "30秒内提交重复的内容";
			break;
		case 9:
			str_error = "同一手机号5分钟内重复提交相同的内容超过3次";
			break;
		case 22:
			str_error = "验证码类短信一小时内同一手机发送次数不能超过3次";
			break;
		case 101:
			str_error = "手机号已注册，请直接登录";
			break;
		case 102:
			str_error = "手机格式错误";
			break;
		case 103:
			str_error = "验证码输入错误";
			break;	
		case 104:
			str_error = "验证码过期";
			break;	
		case 105:
			str_error = "密码错误";
			break;	
		case 106:
			str_error = "退出失败";
			break;		
		case 107:
			str_error = "验证码不存在";
			break;					
		case 108:
			str_error = "更改密码失败";
			break;		
		case 109:
			str_error = "手机号未注册";
			break;
		case 110:
			str_error = "您已被加入黑名单";
			break;
		case 201:
			str_error = "用户不存在";
			break;	
		case 202:
			str_error = "旧密码输入错误";
			break;	
		case 203:
			str_error = "当前用户不是乐队用户";
			break;	
		case 204:
			str_error = "当前用户不是乐队用户";
			break;
		case 205:
			str_error = "当前用户是乐队，已是实名认证用户";
			break;
		case 206:
			str_error = "实名认证中";
			break;			
		case 207:
			str_error = "已是实名认证用户";
			break;	
		case 208:
			str_error = "当前用户是独立创作人，已是实名认证用户";
			break;		
		case 211:
			str_error = "乐队不存在";
			break;
		case 221:
			str_error = "演出或者用户不存在";
			break;		
		case 222:
			str_error = "主评论或者用户不存在";
			break;		
		case 223:
			str_error = "评论不存在";
			break;	
		case 224:
			str_error = "无评论";
			break;
		case 225:
			str_error = "我关注的人为空或者没有评论";
			break;
		case 231:
			str_error = "手机号没有注册";
			break;	
		case 232:
			str_error = "本人不能关注自己";
			break;					
		case 233:
			str_error = "已关注过";
			break;	
		case 234:
			str_error = "关注者不存在";
			break;	
		case 235:
			str_error = "数据已加载完成";
			break;	
		case 236:
			str_error = "粉丝列表为空";
			break;
		case 241:
			str_error = "作品列表为空";
			break;
		case 251:
			str_error = "推荐列表为空";
			break;
		case 261:
			str_error = "场馆不存在";
			break;
		case 271:
			str_error = "收藏不存在或者用户不存在";
			break;
		case 272:
			str_error = "删除的收藏不存在";
			break;
		case 273:
			str_error = "当前用户收藏列表为空";
			break;
		case 281:
			str_error = "当前用户不存在";
			break;
		case 282:
			str_error = "留言不存在";
			break;
		case 283:
			str_error = "留言列表为空";
			break;
		case 290:
			str_error = "用户不在聊天组";
			break;
		case 291:
			str_error = "已经在好友列表";
			break;
		case 301:
			str_error = "此票号不存在";
			break;
		case 302:
			str_error = "订单为空";
			break;
		case 303:
			str_error = "没有订票信息";
			break;
		case 304:
			str_error = "验票张数大于剩余张数";
			break;
		case 305:
			str_error = "票数为零，无法创建订单";
			break;
		case 310:
			str_error = "用户不在聊天组";
			break;
		case 311:
			str_error = "用户不是讨论组管理员";
			break;
			
		// Negative codes are matched like any other value. The position of a case inside the
		// switch has no effect on which message is picked.
		case -3:
			str_error = "ip未加入白名单，可在后台'系统设置-ip白名单'里设置";
			break;
		case 500:
			str_error = "系统错误";
			break;
		case 9999:
			str_error = "您的账号已在别处登录，请重新登录。";
			break;
			
		}
		return str_error;
	}
}
