/*
 * Receives the questionnaire outcome. FyQuestionnaireActivity calls Success or fail and then
 * closes.
 */
package com.callevo.common;

/**
 * description: 问卷调查回调
 */
public interface QuestionnaireCallbackListener {

    void Success(String msg);

    void fail(String msg);
}
