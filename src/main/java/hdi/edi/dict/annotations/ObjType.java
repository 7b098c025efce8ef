package hdi.edi.dict.annotations;

/**
 * Kind of value a described property holds, when it is not plain.
 */
public enum ObjType {
    NONE,
    STRING,
    CODE,
    FORM_QUESTION_RESPONSE,
    PROVIDER_ADJUSTMENT_REASON_AMOUNT,
    TRANSACTION_835
}
