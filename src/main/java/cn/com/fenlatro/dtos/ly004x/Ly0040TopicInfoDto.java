/*
 * Serializable summary of one homework topic set: the homework ID, title and dates, the topic
 * quantity, the total score, and one hand-in's ID and score, all held as strings.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040TopicInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /** hw_id */
    public String hwId;
    
    /** hwDt */
    public String hwDt;
    
    /** exprieDt */
    public String exprieDt;
    
    /** topicQuantity */
    public String topicQuantity;
    
    /** totalScore */
    public String totalScore;
    
    /** handinId */
    public String handinId;
    
    /** score */
    public String score;
    
    /** hwTitle*/
    public String hwTitle;

}
