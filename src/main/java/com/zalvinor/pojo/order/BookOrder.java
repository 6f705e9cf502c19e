/*
 * Groups the request shapes used when placing service orders. Each public static nested class is
 * independent, with public fields and no methods. Every one has bookTime, and all but PetTuina
 * carry a structured Address. Nothing here validates the shapes or links them to each other, and
 * none of these classes implements Serializable. A caller picks the shape for the service and
 * fills its fields directly.
 */
package com.zalvinor.pojo.order;

import com.zalvinor.pojo.business.Business;
import com.zalvinor.pojo.member.Address;
import com.zalvinor.pojo.pay.OrderOption;

import java.util.List;

/**
 * 搬家 包裹叫车下单所需参数
 */
public class BookOrder {

	public static class BingxiangClear {
		public String bookTime;
		public String type;
		public String desc;
		public Address address;
	}

	public static class HomeClear {
		public String bookTime;
		public String time;
		public Address address;
	}

	/**
	 * The destination is plain text in endAddress while the starting point is the structured
	 * Address, so the two ends are not in the same form.
	 */
	public static class BanJiaServer {
		public String bookTime;
		public String carType;
		public String endAddress;
		public Address address;
	}

	// 水电下单
	public static class ShuiServer {

		public String bookTime;
		/**
		 * Embeds the whole Business object rather than an id, so whatever fills this shape must
		 * supply a populated Business.
		 */
		public Business business;

		public Address address;

		public String guige;
		/**
		 * Not initialized here, so it is null unless the caller or a deserializer sets it;
		 * iterating it unchecked throws NullPointerException.
		 */
		public List<OrderOption> orderOptions;
	}

	public static class PetTuina {

		public String bookTime;

		/**
		 * Each element is one service line with its own count and price; the list is not
		 * initialized and has no Address alongside it.
		 */
		public List<PetAnTuina> petAnTuinas;
	}

	public static class SuoServer {

		public String bookTime;

		public Address address;

		/**
		 * Pictures are carried as strings, paired small and big for the lock and the door, with no
		 * check that both of a pair are set.
		 */
		public String suoSmallPicture;
		public String suoBigPicture;

		public String menSmallPicture;
		public String menBigPicture;

		public String type;
	}

	// 空调下单
	public static class kongtiaoRepair {

		/**
		 * Holds two field groups, the weixiu_ fields and the yiji_ fields, beside serverType;
		 * nothing here enforces which group is filled.
		 */
		public String bookTime;
		public Address address;
		public String serverType;
		public String weixiu_pipai;
		public String weixiu_type;
		public String weixiu_desc;

		public String yiji_type;
		public String yiji_jixing;
	}

	public static class YouyanjiRepair {

		public String bookTime;
		public Address address;

		public String pinpai;
		public String desc;
	}

	public static class YouyanjiClear {

		public String bookTime;
		public Address address;

		public String type;
		public String desc;
	}

	public static class KongtiaoClear {

		public String bookTime;
		public Address address;

		public String type;
		public String jixing;
		public String pishu;

	}

	public static class BingxiangRepair {

		public String bookTime;
		public Address address;

		public String pinpai;
		public String desc;
	}

	public static class XiyijiRepari {

		public String bookTime;
		public Address address;

		public String type;
		public String pinpai;
		public String desc;
	}

	public static class GuanDaoRepair {

		public String bookTime;
		public Address address;

		public String type;
		public String desc;
	}

}
