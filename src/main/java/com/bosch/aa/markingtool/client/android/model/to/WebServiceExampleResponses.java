/*
 * Holds canned JSON reply bodies as public static strings: an authentication result, a paged
 * repair search, and repair details in an unauthorized, an authorized and a second authorized
 * field layout. Nothing here parses or sends them; any code that reads a field gets exactly the
 * text built by the concatenations below. The strings share no state and need no call order. Java
 * escapes are applied before JSON escapes, so each value is unescaped twice before a consumer sees
 * it.
 */
package com.bosch.aa.markingtool.client.android.model.to;

/**
 * The class declares no methods and no constructor, so it has only the implicit no-argument
 * constructor. Each field is set once, when the class is initialized, from a concatenation of
 * string literals.
 */
public class WebServiceExampleResponses {

	/**
	 * A flat object whose five members, Status, FirstName, LastName, UserId and Token, are all
	 * JSON strings with no nesting. A parser that maps this reply therefore needs no array or
	 * number handling.
	 */
	public static String auth = "{ \"Status\":\"ok\", "
			+ "\"FirstName\":\"John\", " + "\"LastName\":\"Doe\", "
			+ "\"UserId\": \"jdoe\", "
			+ "\"Token\": \"e4d909c290d0fb1ca068ffaddf22cbd0\" }";
	
	/**
	 * Repairs holds 13 objects, but TotalCount is 200, so the reported total and the array length
	 * differ. The first object has its own RepairId and Type "CRI". The other twelve are
	 * identical, all with RepairId "AAOLA6Z46M", which gives duplicate entries. Tabs and runs of
	 * spaces sit between tokens; JSON treats them as whitespace. The last object has no trailing
	 * comma, so the array stays valid.
	 */
	public static String repairSearchResponse = "{  " +
	"\"TotalCount\":200,  " +
	"\"Repairs\": [  " +
	"   {    " +
	"\t\t\"RepairId\":\"OOAA6ALP4L\",   " +
	"\t\t\"ComponentNo\":\"CRI0100001\",   " +
	"\t\t\"SerialNo\":\"A120000113\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CRI\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      },  " +
	"   {   " +
	"\t\t\"RepairId\":\"AAOLA6Z46M\",   " +
	"\t\t\"ComponentNo\":\"CPAAA00001\",   " +
	"\t\t\"SerialNo\":\"A120000213\",   " +
	"\t\t\"ProductionDate\":\"090312\",   " +
	"\t\t\"Type\":\"CPj\"      }  " +
	"]" +
	"}";

	/**
	 * The Repairs objects here carry only RepairDate, WarrantyEnd and IMACode, with no
	 * ScanCounter, SpareParts or Measurements. In Contact, the Java text \\n becomes the JSON
	 * escape \n, so the parsed value holds real newline characters that split the address into
	 * four lines. RepairDate and WarrantyEnd are 12-digit strings, while ProductionDate has 6
	 * digits.
	 */
	public static String searchDetailsUnauthorized = 
			"{" +
			"\t\"RepairId\":\"OOAA6ALP4L\"," +
			"\t\"ComponentNo\":\"CRI0100001\"," +
			"\t\"SerialNo\":\"A120000113\"," +
			" \t\"ProductionDate\":\"090312\"," +
			"      \"Contact\":\"BDC Name\\nBdcstrasse 192a\\n98722 Mustercity\\nGermany\"," +
			"      \"Repairs\": [" +
			"\t   {" +
			"            \"RepairDate\":\"131007123000\"," +
			"   \t      \"WarrantyEnd\":\"151231235959\"," +
			"\t      \"IMACode\":\"2434B32\"" +
			"         }" +
			"      ]" +
			"}"; 
	
	/**
	 * The text begins and ends with CRLF outside the braces, which a JSON parser skips as
	 * whitespace. Escapes resolve differently here: Java \\/ gives JSON \/, which parses to "/",
	 * so ComponentCategory reads CRI/CRIN. Java \\\\n gives JSON \\n, so the parsed Contact holds
	 * a backslash followed by n, not a newline. Each Values array has two strings matching the two
	 * MeasurementParameterNames, with "" where the second is absent. Only the first repair has
	 * Measurements, and the third has no InternalDocumentNo. RepairDate has 14 digits.
	 */
	public static String searchDetailsAuthorized ="\r\n" + 
			"{\r\n" + 
			"	\"ComponentCategory\" : \"CRI\\/CRIN\",\r\n" + 
			"	\"ComponentNo\" : \"0986435014\",\r\n" + 
			"	\"Contact\" : \"SAMPLE GARAGE & SERVICE CO ID2:XX-0000000\\/ ID1:X-0000\\\\nP.O.BOX \\/ EXAMPLE STREET 10000\\\\n SAMPLETOWN\\\\nEXAMPLELAND\\\\ninfo@garage.example\",\r\n" + 
			"	\"ProductionDate\" : \"111015\",\r\n" + 
			"	\"RepairId\" : \"AAABAAJVM5\",\r\n" + 
			"	\"Repairs\" : [\r\n" + 
			"		{\r\n" + 
			"			\"IMACode\" : \"81H5BT5A8\",\r\n" + 
			"			\"InternalDocumentNo\" : \"\",\r\n" + 
			"			\"MeasurementParameterNames\" : [\"Einspritzmenge\", \"R\ufffdckstau\"],\r\n" + 
			"			\"Measurements\" : [\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"VL\",\r\n" + 
			"					\"Values\" : [\"67,70 [67,40 +\\/- 4,00 mm\ufffd\\/H\", \"\"]\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"VL\",\r\n" + 
			"					\"Values\" : [\"61,50 [61,90 +\\/- 4,00 mm\ufffd\\/H\", \"38,00 [38,00 +\\/- 20,00 mm\ufffd\\/H\"]\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"EM\",\r\n" + 
			"					\"Values\" : [\"21,30 [21,10 +\\/- 3,40 mm\ufffd\\/H\", \"\"]\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"LL\",\r\n" + 
			"					\"Values\" : [\"4,90 [4,80 +\\/- 2,00 mm\ufffd\\/H\", \"\"]\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"VE\",\r\n" + 
			"					\"Values\" : [\"1,20 [1,50 +\\/- 1,20 mm\ufffd\\/H\", \"\"]\r\n" + 
			"				}\r\n" + 
			"			],\r\n" + 
			"			\"Position\" : \"A\",\r\n" + 
			"			\"RepairDate\" : \"20131106100100\",\r\n" + 
			"			\"ResponsibleMechanic\" : \"\",\r\n" + 
			"			\"SpareParts\" : [\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"D\ufffdse\",\r\n" + 
			"					\"Replaced\" : true\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Ventilsatz\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"HD-Ring\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Magnetgruppe\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Anschlagh\ufffdlse\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"K\ufffdrper\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				}\r\n" + 
			"			],\r\n" + 
			"			\"TestBench\" : \"EPS708\",\r\n" + 
			"			\"WorkbenchNo\" : \"200059871\"\r\n" + 
			"		},\r\n" + 
			"		{\r\n" + 
			"			\"IMACode\" : \"81H5BT5A8\",\r\n" + 
			"			\"InternalDocumentNo\" : \"\",\r\n" + 
			"			\"MeasurementParameterNames\" : [\"Einspritzmenge\", \"R\ufffdckstau\"],\r\n" + 
			"			\"Position\" : \"A\",\r\n" + 
			"			\"RepairDate\" : \"20131105100100\",\r\n" + 
			"			\"ResponsibleMechanic\" : \"\",\r\n" + 
			"			\"SpareParts\" : [\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"D\ufffdse\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Ventilsatz\",\r\n" + 
			"					\"Replaced\" : true\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"HD-Ring\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Magnetgruppe\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Anschlagh\ufffdlse\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"K\ufffdrper\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				}\r\n" + 
			"			],\r\n" + 
			"			\"TestBench\" : \"EPS708\",\r\n" + 
			"			\"WorkbenchNo\" : \"200059871\"\r\n" + 
			"		},\r\n" + 
			"		{\r\n" + 
			"			\"IMACode\" : \"\",\r\n" + 
			"			\"MeasurementParameterNames\" : [\"Einspritzmenge\", \"R\ufffdckstau\"],\r\n" + 
			"			\"Position\" : \"A\",\r\n" + 
			"			\"RepairDate\" : \"20131006100100\",\r\n" + 
			"			\"ResponsibleMechanic\" : \"\",\r\n" + 
			"			\"SpareParts\" : [\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"D\ufffdse\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Ventilsatz\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"HD-Ring\",\r\n" + 
			"					\"Replaced\" : true\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Magnetgruppe\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"Anschlagh\ufffdlse\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				},\r\n" + 
			"				{\r\n" + 
			"					\"Label\" : \"K\ufffdrper\",\r\n" + 
			"					\"Replaced\" : false\r\n" + 
			"				}\r\n" + 
			"			],\r\n" + 
			"			\"TestBench\" : \"EPS708\",\r\n" + 
			"			\"WorkbenchNo\" : \"200059871\"\r\n" + 
			"		}\r\n" + 
			"	],\r\n" + 
			"	\"ScanCounter\" : 4,\r\n" + 
			"	\"SerialNo\" : \"26915\"\r\n" + 
			"}\r\n" + 
			"";
	
	
	/**
	 * This layout names the list MeasurementNames instead of MeasurementParameterNames. It gives
	 * each repair WarrantyEnd and Comment, lists four spare parts instead of six, and uses
	 * 12-digit RepairDate strings, so a parser written for one layout may not fill every field
	 * from the other. In Contact and Comment, the Java \\n becomes the JSON \n and then a real
	 * newline. Measurement values are free text, not numbers, mixing a dot decimal before the
	 * bracket with comma decimals inside it. The trailing space after the final brace is JSON
	 * whitespace.
	 */
	public static String searchDetailsAuthorized_old ="{"
			+ "\t\"RepairId\":\"OOAA6ALP4L\"," + "\t\"ComponentNo\":\"CRI0100001\","
			+ "\t\"SerialNo\":\"A120000113\"," + " \t\"ProductionDate\":\"090312\","
			+ "   \"Contact\":\"BDC Name\\nBdcstrasse 192a\\n98722 Mustercity\\nGermany\","
			+ "   \"ScanCounter\":123,"
			+ "   \"MeasurementNames\": [" 
			+ "   \"Injection Quantity\","
			+ "   \"Backflow\"" + "\t],"  
			
			+ "     \"Repairs\": [" 
			+ "\t   {" + "\t\t\"RepairDate\":\"131007123000\","
			+ "\t\t\"WarrantyEnd\":\"151231235959\","
			+ "\t\t\"IMACode\":\"2434B32\","
			+ "\t\t\"InternalDocumentNo\":\"232346\","
			+ "\t\t\"TestBench\":\"EPS708\","
			+ "\t\t\"Comment\":\"there was additional problem:\\nproblem description\","
			+ "\t\t\"SpareParts\": [" 
			+ "\t\t\t{ \"Label\":\"Nozzle\", \"Replaced\":false },"
			+ "\t\t\t{ \"Label\":\"Valve Set\", \"Replaced\":true },"
			+ "\t\t\t{ \"Label\":\"Sealing Ring\", \"Replaced\":true },"
			+ "\t\t\t{ \"Label\":\"Magnet Group\", \"Replaced\":false }" + "\t\t],"
			+ "\t\t\"Position\": \"C\","
			+ "\t\t\"Measurements\": ["
			+ "\t\t\t {" 
			+ "\t\t\t \t\"Label\":\"VL\","
			+ "\t\t \t\t\"Values\":[" 
			+ "\t\t \t\t\t\"325.83 [333,9 +/- 10,9mm^3/Hub]\","
			+ "\t\t \t\t\t\"77.83 [47,5 +/- 37,5mm^3/Hub]\"" 
			+ "\t\t \t\t]"
			+ "\t\t\t }," 
			+ "\t\t\t {"
			+ "\t\t \t\t\"Label\":\"TL\","
			+ "\t\t \t\t\"Values\":[" 
			+ "\t\t \t\t\t\"84.87 [93,7 +/- 11,7mm^3/Hub]\","
			+ "\t\t \t\t\t\"\"" 
			+ "\t\t \t\t]"
			+ "\t\t\t }," 
			+ "\t\t\t {"
			+ "\t\t \t\t\"Label\":\"VE\","
			+ "\t\t \t\t\"Values\":[" 
			+ "\t\t \t\t\t\"0.97 [2,6 +/- 2,3mm^3/Hub]\","
			+ "\t\t \t\t\t\"\"" 
			+ "\t\t \t\t]"
			+ "\t\t \t}," 
			+ "\t\t \t{"
			+ "\t\t \t\t\"Label\":\"LL\","
			+ "\t\t\t \t\"Values\":["
			+ "\t\t\t \t\t\"6.82 [7,3 +/- 7,3mm^3/Hub]\","
			+ "\t\t\t \t\t\"\"" 
			+ "\t\t\t \t]"
			+ "\t\t\t }" 
			+ "\t\t]" 
			+ "\t  }," 
			+ "\t   {"
			+ "\t\t\"RepairDate\":\"121001113000\"," 
			+ "\t\t\"WarrantyEnd\":\"131231135959\"," 
			+ "\t\t\"IMACode\":\"2434B31\","
			+ "\t\t\"InternalDocumentNo\":\"21111\","
			+ "\t\t\"TestBench\":\"EPS707\","
			+ "\t\t\"Comment\":\"first failure ever\","
			+ "\t\t\"SpareParts\": [" 
			+ "\t\t\t{ \"Label\":\"Nozzle\", \"Replaced\":true },"
			+ "\t\t\t{ \"Label\":\"Valve Set\", \"Replaced\":true },"
			+ "\t\t\t{ \"Label\":\"Sealing Ring\", \"Replaced\":false },"
			+ "\t\t\t{ \"Label\":\"Magnet Group\", \"Replaced\":false }" + "\t\t],"
			+ "\t\t\"Position\": \"C\","
			+ "\t\t\"Measurements\": [" 
			+ "\t\t\t {" 
			+ "\t\t\t \t\"Label\":\"VL\","
			+ "\t\t \t\t\"Values\":[" 
			+ "\t\t \t\t\t\"325.83 [333,9 +/- 10,9mm^3/Hub]\","
			+ "\t\t \t\t\t\"77.83 [47,5 +/- 37,5mm^3/Hub]\"" 
			+ "\t\t \t\t]"
			+ "\t\t\t }" 
			+ "\t\t]" 
			+ "\t  }" 
			+ "    ]} ";
}
