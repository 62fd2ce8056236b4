/*
 * Holds everything shown for one day in a daily report: score, orders, tasks, plans, attendance,
 * visits, custom tables, customers, market uploads, farm sales, sales clues, chances, contracts
 * and related items. Each object-valued field starts as an empty instance, and every setter swaps
 * a null argument for a fresh empty instance. A caller can therefore walk down to a nested list
 * such as clues.paginationData without null checks, as long as values arrive through initializers
 * or setters. The list wrappers are non-static inner classes, so each instance is tied to an
 * enclosing DailyInfo (or RelatedThings) and is built through it.
 */
package com.pelvelix.idaoweiv7.activity.daily;

import com.pelvelix.idaoweiv7.activity.farmsales.FarmSalesListItemBean;
import com.pelvelix.idaoweiv7.activity.market.MarketTrend;
import com.pelvelix.idaoweiv7.activity.project.ProjectListItemBean;
import com.pelvelix.idaoweiv7.activity.sales.CommonCustomerBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesChanceItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesClueItemBean;
import com.pelvelix.idaoweiv7.activity.sales.SalesContractItemBean;

import java.util.ArrayList;
import java.util.List;

public class DailyInfo {
    /**
     * Starts as a ScoreInfo with score 0.0 and null uid and user-name fields, and is replaced
     * wholesale by setScoreInfo.
     */
    public ScoreInfo scoreInfo = new ScoreInfo();//评分信息
    public OrderInfo order = new OrderInfo();//订单信息
    public TaskInfo task = new TaskInfo();//任务信息
    public PlanInfo userPlan = new PlanInfo();//计划信息
    /**
     * Kept as an unparsed String; nothing in this class checks its format.
     */
    public String dateInfo;//日期
    /**
     * Starts as an empty ArrayList, and setAttendance keeps it non-null when given null.
     */
    public List<AttendanceRecord> attendance = new ArrayList<>();//签到表
    public int isCanscore;//是否可以评分
    public VisitData visit = new VisitData();//出访记录
    public TableInfo table = new TableInfo();//日常表格
    /**
     * Like isCanscore, a bare int with no setter, so it is 0 unless assigned.
     */
    public int isread;
    public CustomerData customer = new CustomerData();//客户
    public MarketUploadData marketUpload = new MarketUploadData();//上报行情
    public FarmingData farming = new FarmingData();//农事销售
    public ClueData clues = new ClueData();//线索
    public ChanceData chances = new ChanceData();//销售机会
    public ContractData contracts = new ContractData();//销售合同
    public RelatedThings things = new RelatedThings();//关联的内容

    /**
     * 设置考勤记录
     *
     * @param attendance
     */
    public void setAttendance(List<AttendanceRecord> attendance) {
        // A null argument becomes a new empty list; a non-null list is stored by reference, so
        // later changes the caller makes to it show up here.
        this.attendance = attendance == null ? new ArrayList<AttendanceRecord>() : attendance;
    }

    /**
     * 设置销售机会
     *
     * @param chances
     */
    public void setChances(ChanceData chances) {
        // Passing null resets the field to an empty ChanceData rather than clearing it, the same
        // rule every setter in this class follows.
        this.chances = chances == null ? new ChanceData() : chances;
    }

    /**
     * 设置线索
     *
     * @param clues
     */
    public void setClues(ClueData clues) {
        this.clues = clues == null ? new ClueData() : clues;
    }

    /**
     * 设置销售合同
     *
     * @param contracts
     */
    public void setContracts(ContractData contracts) {
        this.contracts = contracts == null ? new ContractData() : contracts;
    }

    /**
     * 设置客户
     *
     * @param customer
     */
    public void setCustomer(CustomerData customer) {
        this.customer = customer == null ? new CustomerData() : customer;
    }

    /**
     * 设置农事销售
     *
     * @param farming
     */
    public void setFarming(FarmingData farming) {
        this.farming = farming == null ? new FarmingData() : farming;
    }

    /**
     * 设置上报行情
     *
     * @param marketUpload
     */
    public void setMarketUpload(MarketUploadData marketUpload) {
        this.marketUpload = marketUpload == null ? new MarketUploadData() : marketUpload;
    }

    /**
     * 设置订单信息
     *
     * @param order
     */
    public void setOrder(OrderInfo order) {
        // The replacement OrderInfo brings its own empty orderList and a null orderCount.
        this.order = order == null ? new OrderInfo() : order;
    }

    /**
     * 设置评分
     *
     * @param scoreInfo
     */
    public void setScoreInfo(ScoreInfo scoreInfo) {
        // Passing null resets the score to 0.0 through a new ScoreInfo, which discards the
        // previous uid and user name.
        this.scoreInfo = scoreInfo == null ? new ScoreInfo() : scoreInfo;
    }

    /**
     * 设置日常表格
     *
     * @param table
     */
    public void setTable(TableInfo table) {
        this.table = table == null ? new TableInfo() : table;
    }

    /**
     * 设置任务
     *
     * @param task
     */
    public void setTask(TaskInfo task) {
        this.task = task == null ? new TaskInfo() : task;
    }

    /**
     * 设置关联内容
     *
     * @param things
     */
    public void setThings(RelatedThings things) {
        // A null argument yields a RelatedThings whose four groups each start with an empty
        // paginationData list.
        this.things = things == null ? new RelatedThings() : things;
    }

    /**
     * 设置计划
     *
     * @param userPlan
     */
    public void setUserPlan(PlanInfo userPlan) {
        this.userPlan = userPlan == null ? new PlanInfo() : userPlan;
    }

    /**
     * 设置出访记录
     *
     * @param visit
     */
    public void setVisit(VisitData visit) {
        // The fresh VisitData carries an empty visitList and a VisitInfo whose counters are all 0.
        this.visit = visit == null ? new VisitData() : visit;
    }

    /**
     * Groups the clues, chances, contracts and projects linked to the day; each group is its own
     * inner class wrapping one paginationData list, and the setters here apply the same
     * null-to-empty rule as DailyInfo.
     */
    public class RelatedThings {
        public RelatedClues clues = new RelatedClues();//线索
        public RelatedChances chances = new RelatedChances();//销售机会
        public RelatedContracts contracts = new RelatedContracts();//销售合同
        public RelatedProjects projects = new RelatedProjects();//项目


        public void setChances(RelatedChances chances) {
            this.chances = chances == null ? new RelatedChances() : chances;
        }

        public void setClues(RelatedClues clues) {
            this.clues = clues == null ? new RelatedClues() : clues;
        }

        public void setContracts(RelatedContracts contracts) {
            this.contracts = contracts == null ? new RelatedContracts() : contracts;
        }

        public void setProjects(RelatedProjects projects) {
            this.projects = projects == null ? new RelatedProjects() : projects;
        }

        /**
         * Nested two levels deep, so an instance needs an enclosing RelatedThings, which in turn
         * needs a DailyInfo.
         */
        public class RelatedClues {
            public List<SalesClueItemBean> paginationData = new ArrayList<SalesClueItemBean>();

            /**
             * Null becomes a new empty list; the same rule repeats in the other three Related
             * wrappers below.
             */
            public void setPaginationData(List<SalesClueItemBean> paginationData) {
                this.paginationData = paginationData == null ? new ArrayList<SalesClueItemBean>() : paginationData;
            }
        }

        public class RelatedChances {
            public List<SalesChanceItemBean> paginationData = new ArrayList<SalesChanceItemBean>();

            public void setPaginationData(List<SalesChanceItemBean> paginationData) {
                this.paginationData = paginationData == null ? new ArrayList<SalesChanceItemBean>() : paginationData;
            }
        }

        public class RelatedContracts {
            public List<SalesContractItemBean> paginationData = new ArrayList<SalesContractItemBean>();

            public void setPaginationData(List<SalesContractItemBean> paginationData) {
                this.paginationData = paginationData == null ? new ArrayList<SalesContractItemBean>() : paginationData;
            }
        }

        public class RelatedProjects {
            public List<ProjectListItemBean> paginationData = new ArrayList<ProjectListItemBean>();

            public void setPaginationData(List<ProjectListItemBean> paginationData) {
                this.paginationData = paginationData == null ? new ArrayList<ProjectListItemBean>() : paginationData;
            }
        }
    }

    /**
     * Holds the same item type as RelatedContracts but is a distinct class, so one cannot be
     * assigned where the other is expected.
     */
    public class ContractData {
        public List<SalesContractItemBean> paginationData = new ArrayList<>();

        public void setPaginationData(List<SalesContractItemBean> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<SalesContractItemBean>() : paginationData;
        }
    }

    public class ChanceData {
        public List<SalesChanceItemBean> paginationData = new ArrayList<>();

        public void setPaginationData(List<SalesChanceItemBean> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<SalesChanceItemBean>() : paginationData;
        }
    }

    public class ClueData {
        public List<SalesClueItemBean> paginationData = new ArrayList<>();

        public void setPaginationData(List<SalesClueItemBean> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<SalesClueItemBean>() : paginationData;
        }
    }

    /**
     * Wraps farm sales entries; like the other Data wrappers, its only member besides the list is
     * this null-to-empty setter.
     */
    public class FarmingData {
        public List<FarmSalesListItemBean> paginationData = new ArrayList<>();

        public void setPaginationData(List<FarmSalesListItemBean> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<FarmSalesListItemBean>() : paginationData;
        }
    }

    public class MarketUploadData {
        public List<MarketTrend> paginationData = new ArrayList<>();

        public void setPaginationData(List<MarketTrend> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<MarketTrend>() : paginationData;
        }
    }

    /**
     * Holds customers as CommonCustomerBean, the same type VisitData.visitList uses.
     */
    public class CustomerData {
        public List<CommonCustomerBean> paginationData = new ArrayList<>();

        public void setPaginationData(List<CommonCustomerBean> paginationData) {
            this.paginationData = paginationData == null ? new ArrayList<CommonCustomerBean>() : paginationData;
        }
    }

    /**
     * Has no setters, so its fields keep their defaults (score 0.0, null strings) until assigned
     * directly.
     */
    public class ScoreInfo {
        public double score = 0d;
        public String score_uid;
        public String score_user_name;
    }
}
