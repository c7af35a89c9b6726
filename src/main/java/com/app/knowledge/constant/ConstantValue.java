/*
 * Groups integer codes for request parameters and UI states into nested interfaces. Each interface
 * is its own namespace, so one number can mean different things: Article is 2 in Circle but 1 in
 * CommentType.
 */
package com.app.knowledge.constant;

public interface ConstantValue
{
    /**
     * Paging starts at page 1, not 0, and PageSize is the item count asked for per page.
     */
    int
            DefaultPage=1,
            PageSize=20;

    //投稿头部栏位
    interface Circle
    {
        int Question=1,Article=2,Mood=3,Share=4;
    }

    //投稿的类别
    interface ContributeEndClass
    {
        int Academic_Learning=1,Academic_Case=2,Academic_Data=3,Academic_Occupation=4,Academic_Other=5;
    }

    //问答----是否选择匿名提交问题
    interface Anonymous
    {
        int Yes_Anonymous=1,No_Anonymous=2;
    }

    //问答----是否选择分享
    interface Share
    {
        int Yes_Share=1,No_Share=2;
    }

    //问答----免费回答、积分回答、收费回答
    interface FeeType
    {
        /**
         * Normal starts at 0, while Anonymous and Share start their codes at 1.
         */
        int Normal=0,Money=1,Integral=2;
    }

    //问答---积分回答悬赏金额
    interface Money
    {
        int money_2=2,money_5=5,money_10=10,money_20=20;
    }

    //问题类型---0=未找到问题，1=问题回答列表，2=问题讨论列表
    interface QuestionType
    {
        int QuestionNoFound=0,QuestionAnwser=1,QuestionProcess=2;
    }

    //问答列表展示方式
    interface QuestionListStatus
    {
        int Waiting=1,Through=2,NoThrough=3,DropOff=4,Close=5;
    }

    //评论类型
    interface CommentType
    {
        int Article=1,Anwser=2,Mood=3;
    }

    interface CommentDisplay
    {
        int VISIBLE=1,GONE=2;
    }

    //回复次数多的，排在最前
    interface Best
    {
        /**
         * Here yes is 2 and no is 1, the reverse of the Anonymous and Share codes.
         */
        int YesBest=2,NoBest=1;
    }

    //热门话题（回复次数多）
    interface Hot
    {
        /**
         * This group uses 0 for no, unlike the 1/2 yes/no groups above.
         */
        int YesHot=1,NoHot=0;
    }
}
