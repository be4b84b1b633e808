package kd.ebg.aqap.common.entity.biz.listbank;

import java.io.Serializable;

/**
 * @description: 网联查询可用银企联连查银行 入参
 */
class ListBankRequestBody implements Serializable {
}
