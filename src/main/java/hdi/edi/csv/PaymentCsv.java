package hdi.edi.csv;

/** The payment CSV export, named as the master class of provider adjustment fields in the data dictionary. */
public class PaymentCsv {
}
