/*
 * Names the kinds of objects the model tells apart, from envelopes and business transactions to
 * segments and error, warning and validation results.
 */
package hdi.model;

public enum ObjectType {

  TRANSACTION,
  INTERCHANGE_CONTROL,
  FUNCTIONAL_GROUP,
  CLAIM,
  PAYMENT,
  PROVIDER_ADJUSTMENT,
  MEMBER_COVERAGE,
  CLAIM_STATUS,
  RECEIVER_STATUS,
  PROVIDER_STATUS,
  HEALTHCARE_REVIEW,

  SEGMENT,

  ERROR,
  WARNING,
  VALIDATION;
}
