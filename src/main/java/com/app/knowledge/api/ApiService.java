/*
 * Holds the server endpoint addresses as string constants. Each endpoint is the shared base URL
 * with an apis/... path appended, so changing URL moves every endpoint at once. Interface fields
 * are implicitly public static final, so callers read them as ApiService.NAME.
 */
package com.app.knowledge.api;

public interface ApiService {
    /**
     * Base for every endpoint below. It ends with a slash, so the appended paths start without
     * one.
     */
    String URL = "http://192.168.1.247:7070/";
    String ARTICLE_ADD = URL+"apis/article/add"; //帖子添加
    /**
     * Same value as TestValue.toUserId.
     */
    String uuid = "1b862f0b39d34b7f9c4b128eb2263004";


    String COMMENT_TYPELIST = URL+"apis/comment/commentTypeList";//评论列表
    String COMMENT_ADD = URL+"apis/comment/add";//评论添加
    String COMMENT_REPLYADD = URL+"apis/comment/replyAdd";//回复评论添加

    String EMOTION_ADD = URL+"apis/emotion/add";//表情添加

    String ACC_LIST = URL +"apis/acc/list";//问答----首页医生推荐、栏目及常用工具列表
    String HOME_QUESTION_RECOMMENDLIST = URL+"apis/article/homeQuestionRecommendList";//问答--首页推荐
    String QUESTION_LIST = URL+"apis/question/list";//问答--专业知识问答问题列表
    String QUESTION_DETAIL = URL+"apis/question/detail";//问答--问题详情
    String ANSWER_LIST = URL+"apis/answer/list";//问答--回答列表
    String QUESTION_ADD = URL+"apis/question/add";//反馈--（添加问题用于反馈）
    String QUESTION_MYQUESTIONCOUNT = URL+"apis/question/myQuestionCount";//问答--当前登陆用户已提问的问题数量
    String QUESTION_GET_INTEGRAL = URL+"apis/integral/getByUserId";//问答---根据用户ID获取用户剩余的积分




    String ANSWER_ADD = URL+"apis/answer/add";//问答--添加一个回答
    String CIRCLE_LIST = URL+"apis/circle/list";//圈子--获取圈子列表

}
