// The school server stand-in's endpoints of the bill screens: the companies a user sorts bills for, each company's
// monthly bill sets (paged), one set's bills by category, and filing a bill under a category.
package schoolserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static schoolserver.Store.all;
import static schoolserver.Store.find;
import static schoolserver.Store.map;

final class BillRoutes {

    /** The list each label id fills in getBillList; 0 is "not yet sorted". */
    private static final String[] LISTS = {"noPlanList", "saleList", "buyList", "costList", "accountList", "payList",
            "tranList", "monthList", null, "primeList", "salaryList"};

    private BillRoutes() {
    }

    static void register(SchoolServer s) {
        Store st = s.store;
        List<Map<String, Object>> companies = new ArrayList<>(), bills = new ArrayList<>();
        String[] names = {"北京华联商贸有限公司", "上海东方物流有限公司", "杭州西湖茶业有限公司", "广州白云电器厂"};
        String[] marks = {"办公用品发票", "运输费收据", ""};
        String year = Store.time(0, "yyyy");
        for (int c = 0; c < names.length; c++) {
            companies.add(map("companyID", "90" + (c + 1), "companyName", names[c], "schoolID", "1"));
            for (int m = 7; m <= 12; m++) {
                for (int b = 0; b < 3; b++) {
                    bills.add(map("billID", "90" + (c + 1) + m + b, "companyID", "90" + (c + 1), "year", year,
                            "month", String.valueOf(m), "billURL", "http://service.example/mobile/billAccount/image/90" + (c + 1) + m + b + ".jpg",
                            "billMark", marks[b], "label", m < 9 ? String.valueOf(b + 1) : "0"));
                }
            }
        }
        s.route("/mobile/billAccount/getMyCompanyList.shtm", r -> signed(st, r, u -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : all(companies, "schoolID", u.get("schoolID"))) {
                out.add(map("companyID", c.get("companyID"), "companyName", c.get("companyName")));
            }
            return map("code", "1", "companyList", out);
        }));
        s.route("/mobile/billAccount/getCompanyBillList.shtm", r -> signed(st, r, u -> {
            String company = r.param("companyID", null), month = r.param("month", null);
            List<Map<String, Object>> sets = new ArrayList<>();
            for (Map<String, Object> c : all(companies, "schoolID", u.get("schoolID"))) {
                if (company != null && !company.equals(c.get("companyID"))) continue;
                for (Map<String, Object> b : all(bills, "companyID", c.get("companyID"))) {
                    if (month != null && !month.equals(b.get("month"))) continue;
                    Map<String, Object> set = null;
                    for (Map<String, Object> x : sets) if (x.get("companyID").equals(c.get("companyID")) && x.get("year").equals(b.get("year")) && x.get("month").equals(b.get("month"))) set = x;
                    if (set == null) sets.add(set = map("companyID", c.get("companyID"), "companyName", c.get("companyName"),
                            "year", b.get("year"), "month", b.get("month"), "isArrange", 1));
                    if ("0".equals(b.get("label"))) set.put("isArrange", 0);
                }
            }
            sets.sort(Comparator.comparing((Map<String, Object> x) -> Integer.parseInt(x.get("year") + "") * 100 + Integer.parseInt(x.get("month") + "")).reversed());
            // startIndex and endIndex are 1-based and both included
            int from = Math.max(1, Integer.parseInt(r.param("startIndex", "1"))), to = Math.min(sets.size(), Integer.parseInt(r.param("endIndex", "20")));
            return map("code", "1", "companyBillList", from > to ? new ArrayList<>() : sets.subList(from - 1, to));
        }));
        s.route("/mobile/billAccount/getBillList.shtm", r -> signed(st, r, u -> {
            Map<String, Object> out = map("code", "1");
            for (String l : LISTS) if (l != null) out.put(l, new ArrayList<>());
            for (Map<String, Object> b : all(bills, "companyID", r.param("companyID"))) {
                if (!b.get("month").equals(r.param("month")) || !b.get("year").equals(r.param("year", (String) b.get("year")))) continue;
                ((List<Object>) out.get(LISTS[Integer.parseInt((String) b.get("label"))]))
                        .add(map("billID", b.get("billID"), "billURL", b.get("billURL"), "billMark", b.get("billMark")));
            }
            return out;
        }));
        s.route("/mobile/billAccount/billArrange.shtm", r -> signed(st, r, u -> {
            Map<String, Object> b = find(bills, "billID", r.param("billID"));
            String label = r.param("labelID", "");
            if (b == null || !label.matches("10|[1-79]")) return StartRoutes.err("0", "no such bill or label");
            b.put("label", label);
            return map("code", "1", "msg", "ok");
        }));
    }

    /** The bill requests sign user, platform, version, PERSONAL_KEY3, the issued key and the time. */
    private static Object signed(Store st, SchoolServer.Req r, StartRoutes.UserRoute route) {
        Map<String, Object> u = find(st.users, "uid", r.param("userID"));
        if (u == null || !StartRoutes.tokenValid(st, r.param("token")) || !SchoolServer.md5(r.param("userID") + r.param("platformSource")
                + r.param("version") + Store.PERSONAL_KEY3 + r.param("token") + r.param("time")).equals(r.param("pkey"))) {
            return StartRoutes.err("101", "key expired");
        }
        return route.handle(u);
    }
}
