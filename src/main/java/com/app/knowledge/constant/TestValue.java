package com.app.knowledge.constant;

/**
 * Fixed target user id and nickname; the id equals ApiService.uuid.
 */
public interface TestValue
{
    String
            toUserId="1b862f0b39d34b7f9c4b128eb2263004",
            toNickName="Test用户";
}
