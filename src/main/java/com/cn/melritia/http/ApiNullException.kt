/*
 * A ready-made ApiException for empty data, with its code fixed to ERROR_NULL_DATA (405).
 */
package com.cn.melritia.http

class ApiNullException : ApiException(ERROR_NULL_DATA, "空数据异常，请核实异常")
