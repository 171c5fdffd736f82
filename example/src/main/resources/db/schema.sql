-- schema of the example's H2 in-memory database; each area appends its own tables
CREATE TABLE IF NOT EXISTS account (
  name VARCHAR(64) PRIMARY KEY,
  balance INT NOT NULL
);
