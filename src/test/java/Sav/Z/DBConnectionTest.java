package Sav.Z;

import static org.junit.Assert.assertEquals;

import java.io.FileWriter;

import org.junit.Test;

public class DBConnectionTest {
	static void write(String file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	@Test
	public void directedSchemaLinksEachRelationBackOnce() throws Exception {
		assertEquals(
			"Person:Ann (/Boss:Bob,\n             City:Rome\n           );\n"
			+ "Boss (\\Person\n     ):Bob (\\Person:Ann\n           );\n"
			+ "Dept (/Person\n     ):Sales (/Person:Ann\n             );\n",
			Script.run("directed.ass", "Person (City, /Boss, \\Dept);\n"
				+ "Person: Ann (City: Rome, /Boss: Bob, \\Dept: Sales);\n"
				+ "$pr(Person:);\n=Boss: Bob;\n=Dept: Sales;"));
	}

	@Test
	public void tableColumnAfterDirectedOneIsPlain() throws Exception {
		write("directed.tab", "Name;/Color;Size\nApple;red;#10\nBanana;yellow;#20\n");
		assertEquals(
			"Name; /Color; Size\nApple; red; #10\nBanana; yellow; #20\n"
			+ "Size:{ #10 ( Name:Apple\n           ),\n       #20 ( Name:Banana\n           )\n     };\n",
			Script.run("table.ass", "$rt($file \"directed.tab\");\n$pt(Name:);\n$pr(Size:);"));
	}

	@Test
	public void identityRemovalTakesBackWhatItsInsertionGave() throws Exception {
		assertEquals(
			"Staff:Ann2;\nFarm:Dog:Max;\n"
			+ "Owner:{ Ann ( Zoo:Dog:Fido\n            ),\n        Tom ( Zoo:Dog:Rex\n            )\n      };\n",
			Script.run("identity.ass", "Person: Ann (City: Rome, Age: #30);\n"
				+ "Staff: Ann2 = Person: Ann; Staff: Ann2 ~ Person: Ann; $pr(Staff:);\n"
				+ "Zoo: Dog (Keeper: Tom); Zoo: Dog: {Rex (Owner: Tom), Fido (Owner: Ann)};\n"
				+ "Farm: Dog: {Max}; Farm: Dog = Zoo: Dog:; Farm: Dog ~ Zoo: Dog:;\n"
				+ "$pr(Farm:); $pr(Owner:);"));
	}

	@Test
	public void removingFirstClassMemberKeepsTheRest() throws Exception {
		assertEquals("Fruit:Pear;\n", Script.run("member.ass", "Fruit: {Apple, Pear}; Fruit ~ :Apple; $pc(Fruit:);"));
	}

	@Test
	public void rangesMeetTheirEndsAcrossNumberCodings() throws Exception {
		assertEquals("Age:#30\nAge:#30\nAge:#20\nAge:#30\nPerson:Ann\n",
			Script.run("range.ass", "Person: Ann (Age: #30); Person: Bob (Age: #40); Person: Cid (Age: #50);\n"
				+ "$pl(Age: ^ #30); $pl(Age: #30 ^ #30); Age: #20; $pl(Age: #20 ^ #30); $pl(Person: Ann ^ Ann);"));
	}

	@Test
	public void relationAssignmentAndAnonymousIdentifier() throws Exception {
		assertEquals("Person:Bob ( City:{ Oslo,\n                    Paris\n                  }\n           );\n"
			+ "Person:{ #1 ( City:Lima\n            ),\n         Bob ( City:{ Oslo,\n                      Paris\n"
			+ "                    }\n             )\n       };\n",
			Script.run("anonymous.ass", "Person: Bob (City: Oslo); Person: Bob = $(City: Paris); $pr(Person:);\n"
				+ "Person: $ (City: Lima); $pr(Person:);"));
	}
}
