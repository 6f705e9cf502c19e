/*
 * Keeps the "logmembers" XML store of recently logged-in members in step with MemberInfo objects
 * through FileUtils. addMemberToXml appends or refreshes an entry under a capped history,
 * queryMemberInfoXml turns stored entries back into MemberInfo objects, and updateMemberXml
 * rewrites the fields of one entry matched by id.
 */
package com.zalvinor.service.member;

import android.content.Context;

import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新会员信息
 *
 */
public class MemberXmlUpdateService {
	private Context context;

	public MemberXmlUpdateService(Context context) {
		this.context = context;
	}

	/**
	 * 添加登陆用户到XML
	 * 
	 * @param member
	 * @return
	 */
	public boolean addMemberToXml(MemberInfo member) {
		List<Map<String, String>> list = FileUtils.xmlParser(context, "logmembers", "member");
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
		}
		// One oldest entry is dropped when five or more are stored, before any matching copy is
		// removed.
		if (list != null && list.size() > 4) {
			list.remove(0);
		}
		if (list.size() > 0) {
			int position = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null && list.get(i).get("id") != null && list.get(i).get("id").equals(String.valueOf(member.getId()))) {
					position = i;
				}
			}
			if (position > -1) {
				list.remove(position);
			}
		}
		Map<String, String> inMap = new HashMap<String, String>();
		inMap.put("id", String.valueOf(member.getId()));
		inMap.put("memberCard", String.valueOf(member.getMemberCard()));
		inMap.put("phone", String.valueOf(member.getPhone()));
		inMap.put("logState", "login");
		list.add(inMap);

		return FileUtils.xmlWriter(context, "logmembers", "member", list);
	}

	/**
	 * 解析XML获取注册用户信息
	 * 
	 * @return
	 */
	public List<MemberInfo> queryMemberInfoXml() {
		List<Map<String, String>> memberList = FileUtils.xmlParser(context, "logmembers", "member");
		// A null from the parser is passed through, so callers must tell no store (null) from no
		// members (empty list).
		List<MemberInfo> resultList = null;
		if (memberList == null) {
			return resultList;
		} else {
			resultList = new ArrayList<MemberInfo>();
			MemberInfo member;
			for (int i = 0; i < memberList.size(); i++) {
				member = new MemberInfo();
				// Entries with no id are skipped; stored id and memberCard must be decimal
				// integers because Integer.parseInt reads them.
				if (memberList.get(i).get("id") != null) {
					member.setId(Integer.parseInt(memberList.get(i).get("id")));
				} else {
					continue;
				}
				// An empty card leaves memberCard unset on the new object.
				if (!StringUtils.isNull(memberList.get(i).get("memberCard"))) {
					member.setMemberCard(Integer.parseInt(memberList.get(i).get(
							"memberCard")));
				}
				member.setPhone(memberList.get(i).get("phone"));
				member.setLogState(memberList.get(i).get("logState"));
				resultList.add(member);
			}
		}
		return resultList;
	}

	/**
	 * 根据id更新已经登陆用户xml
	 * 
	 * @param member
	 * @return
	 */
	public boolean updateMemberXml(MemberInfo member) {
		List<Map<String, String>> list = FileUtils.xmlParser(context, "logmembers", "member");
		Map<String, String> inMap;
		// An empty or missing store counts as success, and nothing is written.
		if (list == null || list.size() <= 0) {
			return true;
		} else {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("id") != null) {
					if (list.get(i).get("id").equals(String.valueOf(member.getId()))) {
						// Edits the parsed map in place so the whole list is written back; if no
						// id matches, the list is rewritten unchanged.
						inMap = list.get(i);
						inMap.put("id", String.valueOf(member.getId()));
						inMap.put("memberCard", String.valueOf(member.getMemberCard()));
						inMap.put("phone", String.valueOf(member.getPhone()));
						inMap.put("logState", member.getLogState());
						break;
					}
				}
			}
			return FileUtils.xmlWriter(context, "logmembers", "member", list);
		}
	}
}
