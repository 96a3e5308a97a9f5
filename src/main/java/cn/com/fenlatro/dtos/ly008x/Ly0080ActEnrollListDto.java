/*
 * List-row form of an enrollment, field for field identical to Ly0080ActEnrollDto, and the element
 * type of Ly0080MemberPagingDto.detailDtoList.
 */
package cn.com.fenlatro.dtos.ly008x;

import java.io.Serializable;

public class Ly0080ActEnrollListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String enrollUserId;

    public String enrollUserNm;

    public String orgNm;

    public String photoPath;

    public String enrollDt;

    public String adoptCtg;

}
